/*
 * Turns raw frames from the trantor socket library into MsgData packets, builds heartbeat request
 * and ack packets, and passes each received packet to PacketHelper.procNewPacketArrived. A header
 * built from the header bytes is given to generatePacketFromRawData along with the body.
 * Operations 3 and 4 have no body. A received packet is tagged with its session and then handled
 * on the receiving thread while the layer manager is not connected. Once connected, it is handled
 * on a three-thread pool.
 */
package com.nd.sdp.im.transportlayer.TransLibTrantor;

import com.nd.sdp.im.transportlayer.ITransportLayerManager;
import com.nd.sdp.im.transportlayer.Utils.PacketHelper;
import com.nd.sdp.im.transportlayer.codec.MsgData;
import com.nd.sdp.im.transportlayer.heartbeat.SendHeartBeatAckPacket;
import com.nd.sdp.im.transportlayer.heartbeat.SendHeartBeatReqPacket;
import com.nd.sdp.lib.trantor.codec.IPacketHeader;
import com.nd.sdp.lib.trantor.codec.IPacketProcessor;
import com.nd.sdp.lib.trantor.codec.IRecvPacket;
import com.nd.sdp.lib.trantor.codec.ISendPacket;
import com.nd.sdp.lib.trantor.connection.ISocketSession;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 *
 * 基础数据包的封装和解包
 *
 */
public class SDPPacketProcessor implements IPacketProcessor {
	public static String TAG="SDPPacketProcessor";
	private ExecutorService fixedThreadPool = newPacketPool();
	private static ExecutorService newPacketPool(){
		// With three core threads and allowCoreThreadTimeOut set, the pool drops to zero threads
		// after 60 idle seconds. The unbounded queue means execute never rejects for lack of room,
		// so a backlog just grows.
		ThreadPoolExecutor pool=new ThreadPoolExecutor(3, 3, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
		pool.allowCoreThreadTimeOut(true);
		return pool;
	}
	private ITransportLayerManager mLayerManager=null;
	public SDPPacketProcessor(ITransportLayerManager layerManager){
		mLayerManager=layerManager;
	}
	/**
	 * 组能够收发的数据包
	 */
	public IRecvPacket generatePacketFromRawData(IPacketHeader header, byte[] bytesBody) {
		// The cast expects the header to come from generatePacketHeader; any other IPacketHeader
		// type throws ClassCastException.
		SDPPacketHeader sdpPacketHeader=(SDPPacketHeader)header;
		int nOperation=sdpPacketHeader.getOperation();
		MsgData recvPacket=null;
		// For operations 3 and 4, bytesBody is never read and the packet gets content length 0.
		if(nOperation==4||nOperation==3){ //无包体的操作
			recvPacket=new MsgData();
			recvPacket.setOp(nOperation);
			recvPacket.setContentLength(0);
			recvPacket.setHeader(header);
		}else{
			// On this path bytesBody must be non-null, because its length is read directly.
			recvPacket=PacketHelper.createMsgData((byte)nOperation, bytesBody,bytesBody.length);
			recvPacket.setHeader(header);
		}
		return recvPacket;
	}

	
	public IPacketHeader generatePacketHeader(byte[] bytesHeader, int nLen) {
		return new SDPPacketHeader(bytesHeader, nLen);
	}

	/**
	 * 生成心跳请求包
	 */
	public ISendPacket generateHeartbeatRequestPacket() {
		return new SendHeartBeatReqPacket();
	}

	public ISendPacket generatrHeartbeatAckPacket() {
		return new SendHeartBeatAckPacket();
	}

	public void onNewPacketReceived(final ISocketSession session, IRecvPacket packet) {
		final MsgData msgData = (MsgData) packet;
		// Stamping the session ID and session before dispatch lets the packet carry its source
		// connection into processing, even if that connection has since been replaced.
		msgData.setSessionID(session.getID());
		msgData.setSession(session);
		// Before the connection counts as up (for example during login), packets are handled in
		// arrival order on the receiving thread. Once connected, up to three pool threads run
		// them, so handling order is no longer guaranteed.
		if(!mLayerManager.isConnected()){ //未连线时直接在当前线程处理
			PacketHelper.procNewPacketArrived(msgData);
		}else{
			fixedThreadPool.execute(new Runnable() {
				public void run() {
					PacketHelper.procNewPacketArrived(msgData);
				}
			});
		}
	}

}
