/*
 * Writes packets to a socket output stream on its own thread, takes each one from the output
 * operation and reports the result back. A written packet is stamped with its write time before
 * onWriteComplete. A write failure goes to onWriteException, and the loop carries on with the next
 * packet.
 */
package com.nd.sdp.lib.trantor.connection.impl;

import com.nd.sdp.im.transportlayer.packet.SDPBaseSendPacket;
import com.nd.sdp.lib.trantor.codec.ISendPacket;
import com.nd.sdp.lib.trantor.connection.ISocketOutputOperation;
import com.nd.sdp.transport.debug.ThreadCounter;

import java.io.BufferedOutputStream;

public class TrantorSendPacketThread extends Thread {
	private static final String TAG = TrantorSendPacketThread.class.getSimpleName();
	private BufferedOutputStream mOutputStream;
	private ISocketOutputOperation mOutputOperation;
	
	/**
	 * 
	 * 描述: 构造函数</br>
	 * @param outputStream 线程写入的数据流
	 * @param outputOperation 写线程操作
	 */
	public TrantorSendPacketThread(BufferedOutputStream outputStream, ISocketOutputOperation outputOperation) {
		if (outputStream == null || outputOperation == null) {
			throw new IllegalArgumentException("Params outputStream or outputOperation can not be null.");
		}
		
		mOutputStream = outputStream;
		mOutputOperation = outputOperation;
	}

	@Override
	public void run() {
		ThreadCounter.getInstance().getCounter().incrementAndGet();

		try {
			while (!Thread.currentThread().isInterrupted()) {
				ISendPacket packet = mOutputOperation.getUnSendPacket(); //该方法会阻塞等待
				if(packet != null) {
					try {
						boolean bOK = writePacketToStream(packet);						
						// A packet with a null body writes nothing and gets neither callback.
						if (bOK) { //写入完成
							((SDPBaseSendPacket) packet).setWriteTime(System.currentTimeMillis());
							mOutputOperation.onWriteComplete(packet);
						}
					} catch (Exception e) {
						e.printStackTrace();
						mOutputOperation.onWriteException(packet);
					}
				}
			}
		}catch(InterruptedException ie) {
			ie.printStackTrace();
		}

		ThreadCounter.getInstance().getCounter().decrementAndGet();
	}
		
	private boolean writePacketToStream(ISendPacket packet) throws Exception {
		boolean bResult = false;

		if (packet != null) {
			byte[] bytesContent = packet.getBody();
			if(bytesContent != null) {
				mOutputStream.write(bytesContent);
				mOutputStream.flush();
				bResult = true;
			}
		}

		return bResult;
	}
	
	/**
	 * 停止该线程
	 */
	public void stopRun() {	
		// Only interrupts the thread; unlike the receive thread's stopRun, it does not close the
		// stream here.
		this.interrupt();
	}

}
