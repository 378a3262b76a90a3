/*
 * Reads a socket stream on its own thread in 8K chunks, reports each raw chunk through onRecvData,
 * and gathers the bytes in an expandable buffer until whole packets can be cut out. Each packet is
 * a fixed-length header, parsed by the packet processor, followed by a body of the length the
 * header declares. Complete packets go to onRecvComplete in arrival order. Any failure, including
 * end of stream, an invalid header or a buffer overflow, ends the loop and is reported once
 * through onRecvException.
 */
package com.nd.sdp.lib.trantor.connection.impl;

import com.nd.sdp.lib.trantor.codec.ExpandableByteBuffer;
import com.nd.sdp.lib.trantor.codec.IPacketHeader;
import com.nd.sdp.lib.trantor.codec.IPacketProcessor;
import com.nd.sdp.lib.trantor.connection.ISocketInputOperation;
import com.nd.sdp.transport.debug.ThreadCounter;

import java.io.BufferedInputStream;
import java.io.IOException;

public class TrantorRecvPacketThread extends Thread {
	private static String TAG = TrantorRecvPacketThread.class.getSimpleName();
	private BufferedInputStream mInputStream;
	private ISocketInputOperation mInputOperation;	
	private byte[] mBytesTemp; //每次接收的数据临时保存
	private ExpandableByteBuffer mMainBuffer; //用于临时缓存合并多次到来的数据

	private IPacketProcessor mPacketProcessor;
	private int mHeaderLength; //包头长度
	private final static int DEFAULT_BUFFER_SIZE = 1024 * 64;

	/**
	 * 
	 * 描述: 构造函数，时刻准备着从Socket中读取数据</br>
	 * @param inputStream
	 */
	public TrantorRecvPacketThread(BufferedInputStream inputStream, ISocketInputOperation inputOperation, int nHeaderLength, IPacketProcessor packetProcessor) {
		mBytesTemp = new byte[1024 * 8]; //每次取8K写入数据
		// A 64K initial size keeps the one-megabyte limit of ExpandableByteBuffer, so data that
		// cannot fit makes putBytes throw, which stops the thread.
		mMainBuffer = new ExpandableByteBuffer(DEFAULT_BUFFER_SIZE);
		
		//NullPointCheck
		if (inputStream == null || inputOperation == null || packetProcessor == null) {
			throw new IllegalArgumentException("Params inputStream, inputOperation or packetProcessor can not be null.");
		}
		if (nHeaderLength <= 0) {
			throw new IllegalArgumentException("Param headerLength must be positive.");
		}

		mInputStream = inputStream;
		mInputOperation = inputOperation;
		mPacketProcessor = packetProcessor;
		mHeaderLength = nHeaderLength;
	}

	@Override
	public void run() {
		ThreadCounter.getInstance().getCounter().incrementAndGet();
		
		try {
			while (!Thread.currentThread().isInterrupted()) {
				int nReadLen = mInputStream.read(mBytesTemp);
				boolean bContinue = true;
				if(nReadLen > 0) {
					mInputOperation.onRecvData(mBytesTemp, nReadLen);
					mMainBuffer.putBytes(mBytesTemp, 0, nReadLen);
					bContinue = procBufferedData();
					// One read can carry several packets, so packets are cut out until
					// procBufferedData finds no complete one.
					while(bContinue) {
						bContinue = procBufferedData();
					}
				} else if (nReadLen < 0) {
					// 流已结束，按接收异常处理，避免空转
					throw new IOException("input stream reached end");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			mInputOperation.onRecvException();
		}

		ThreadCounter.getInstance().getCounter().decrementAndGet();
	}	
	
	/**
	 * 处理主缓冲区中的数据
	 * @return true 表示本次有处理数据, 继续内部循环
	 *          false 表示没有处理数据, 需要读取外部数据
	 */
	private boolean procBufferedData() {
		boolean bProcData = false;
		/**
		 * if buffered data >= 头长度
		 *    get 头 -》 ok?
		 *    if get 头 - > ok?
		 *        if body - > 0
		 *            erase by 头长度
		 *            return complete(body=null)
		 *        if content with 给定body len?
		 *            erase by 头长度
		 *            body = pop by 给定body len
		 *            return
		 *        else
		 *            空操作，继续读取数据
		 *    else
		 *    	异常
		 */
		if (mMainBuffer.getContentLength() >= mHeaderLength) {
			// 构建头
			byte[] bytesHeader = mMainBuffer.getBytes(mHeaderLength);
			if (bytesHeader != null) {
				IPacketHeader header = mPacketProcessor.generatePacketHeader(bytesHeader, mHeaderLength);
				// Only a header the processor accepts is used; an invalid one throws, which ends
				// the thread through the catch in run.
				if (header.isValid()) {
					int nPacketLength = header.getContentLength();
					if (nPacketLength == 0) {
						mMainBuffer.eraseBytes(mHeaderLength);
						mInputOperation.onRecvComplete(header, null);
						bProcData = true;
					}else {
						// Example: a 16-byte header declares 100 bytes, so nothing is taken until
						// 116 bytes are buffered. Then the header is dropped and the 100-byte body
						// popped, leaving any following bytes for the next pass.
						if (mMainBuffer.getContentLength() >= (header.getContentLength() + header.getHeaderLength())) {
							mMainBuffer.eraseBytes(mHeaderLength);							
							byte[] byteBody = mMainBuffer.popBytes(header.getContentLength());							
							mInputOperation.onRecvComplete(header, byteBody);
							bProcData = true;
						}
					}
				}else {
					throw new IllegalArgumentException("Get Invalid Header");
				}
			}else {
				throw new IllegalArgumentException("get header error");
			}
		}
		return bProcData;
	}

	/**
	 * 停止该线程
	 */
	public void stopRun() {
		try {
			// Closing the stream first makes a read blocked in run fail, since an interrupt alone
			// does not wake a blocking socket read.
			mInputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}finally {
			this.interrupt();
		}
	}

}
