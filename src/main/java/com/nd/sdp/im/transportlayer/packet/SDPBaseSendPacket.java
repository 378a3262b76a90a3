package com.nd.sdp.im.transportlayer.packet;

import com.google.protobuf.ByteString;
import com.nd.sdp.im.protobuf.rpc.Package;
import com.nd.sdp.im.transportlayer.TransportLayerFactory;
import com.nd.sdp.im.transportlayer.Utils.IMSMessageLevel;
import com.nd.sdp.im.transportlayer.Utils.PacketHelper;
import com.nd.sdp.im.transportlayer.Utils.TransportLogUtils;
import com.nd.sdp.im.transportlayer.codec.MsgData;
import com.nd.sdp.im.transportlayer.innnerManager.IOperateNotification;
import com.nd.sdp.lib.trantor.codec.ISendPacket;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 发送数据包基类. Each packet gets its own seq, which a resend keeps, so the server's reply matches
 * whichever attempt it answers. A packet that needs feedback waits in the acking pool; past its
 * time-out span it is resent up to its max retries.
 */
public class SDPBaseSendPacket implements ISendPacket {
	private static final AtomicInteger SEQ_CREATOR = new AtomicInteger(0);

	protected int seq = SEQ_CREATOR.incrementAndGet();
	protected boolean bNeedReserveToNextConnection = false;
	protected boolean bNeedFeedback = true;
	protected IOperateNotification mNotification = null;
	private IMSMessageLevel mLevel = IMSMessageLevel.MIDDLE;
	private int nOverTimeSpanSec = 30;
	private int nMaxRetryTimes = 3;
	private int nRetryTimes = 0;
	private long lWriteTime = 0;

	public SDPBaseSendPacket() {
		mNotification = TransportLayerFactory.getInstance().getOperateNotification();
	}

	public SDPBaseSendPacket(IMSMessageLevel eLevel, int nOverTimeSpanSec, int nMaxRetryTimes) {
		this();
		this.mLevel = eLevel;
		this.nOverTimeSpanSec = nOverTimeSpanSec;
		this.nMaxRetryTimes = nMaxRetryTimes;
	}

	public int getSeq() {
		return seq;
	}

	public void setWriteTime(long lTime) {
		lWriteTime = lTime;
	}

	public long getWriteTime() {
		return lWriteTime;
	}

	public boolean isOverTime() {
		return System.currentTimeMillis() - lWriteTime > nOverTimeSpanSec * 1000L;
	}

	public boolean isNeedFeedback() {
		return bNeedFeedback;
	}

	public boolean isNeedReserveToNextConnection() {
		return bNeedReserveToNextConnection;
	}

	public int getRetryTimes() {
		return nRetryTimes;
	}

	public int getMaxRetryTimes() {
		return nMaxRetryTimes;
	}

	public void addRetryTimes() {
		nRetryTimes++;
	}

	/**
	 * The copy goes on as the same packet: same seq and retry count.
	 */
	public void copyRetryTime(SDPBaseSendPacket packet) {
		this.nRetryTimes = packet.nRetryTimes;
		this.seq = packet.seq;
	}

	/**
	 * A copy for sending again; the packets that are resent override it.
	 */
	public SDPBaseSendPacket genNewPacketCopy() {
		return this;
	}

	/**
	 * The frame to write; each kind of packet builds its own.
	 */
	@Override
	public byte[] getBody() {
		return null;
	}

	/**
	 * The server's reply (operation 2) with this packet's seq.
	 */
	public void onServerResponse(MsgData msg) {
	}

	/**
	 * No reply came through all retries.
	 */
	public void onSendFailed() {
	}

	/**
	 * The frame of one request of this packet's seq to the target (none when null).
	 */
	protected byte[] genRequestStream(int nMethodId, ByteString data, Package.UriResource target) {
		Package.RequestMsg request = Package.RequestMsg.newBuilder().setMethodId(nMethodId).setSeq(seq)
				.setData(data).build();
		Package.Body.Builder body = Package.Body.newBuilder().addMsgs(request.toByteString());
		if (target != null) {
			body.addTargets(target);
		}
		return PacketHelper.genTransportByteStream(body.build().toByteArray());
	}

	protected void printPacketInfo() {
		TransportLogUtils.UploadLogW(getClass().getSimpleName(), "Packet Seq:" + getSeq());
	}

	protected void printResponseInfo(MsgData msg) {
		TransportLogUtils.UploadLogW(getClass().getSimpleName(), "Response Seq:" + msg.getSeq() + " Status:"
				+ msg.getStatusCode() + " Err:" + msg.getErrMsg());
	}
}
