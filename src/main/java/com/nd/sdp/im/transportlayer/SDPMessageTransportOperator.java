/*
 * Turns each message operation into a specific send packet and hands it to the connection
 * operator, which is fetched from TransportLayerInnerFactory on every call. Most methods silently
 * skip null or empty input, while getConvHistoryMessage throws instead. Only sendMessage reports
 * whether the connection operator accepted the packet; the other sends discard that result.
 * ackMessage also depends on the transport manager's current URI being a numeric user id.
 */
package com.nd.sdp.im.transportlayer;

import android.text.TextUtils;

import com.nd.sdp.core.aidl.IMessage;
import com.nd.sdp.im.transportlayer.innnerManager.IMessageLayerObserver;
import com.nd.sdp.im.transportlayer.innnerManager.TransportLayerInnerFactory;
import com.nd.sdp.im.transportlayer.packet.SDPBaseSendPacket;
import com.nd.sdp.im.transportlayer.packet.container.IAckingPacketPool;
import com.nd.sdp.im.transportlayer.packet.container.IPendingPacketPool;
import com.nd.sdp.im.transportlayer.packet.send.SendAckMessagePacket;
import com.nd.sdp.im.transportlayer.packet.send.SendGetConvHistoryMsgPacket;
import com.nd.sdp.im.transportlayer.packet.send.SendGetConvReadCursorBatchPacket;
import com.nd.sdp.im.transportlayer.packet.send.SendGetInboxMsgPacket;
import com.nd.sdp.im.transportlayer.packet.send.SendGetMaxReadConvMsgIDPacket;
import com.nd.sdp.im.transportlayer.packet.send.SendLogoutPacket;
import com.nd.sdp.im.transportlayer.packet.send.SendMarkReadConvPacket;
import com.nd.sdp.im.transportlayer.packet.send.SendNormalMessagePacket;
import com.nd.sdp.im.transportlayer.packet.send.SendQueryUserOnlineInfoPacket;
import com.nd.sdp.im.transportlayer.packet.send.SendRecallPacket;

import java.util.List;

public class SDPMessageTransportOperator implements IMessageTransportOperator {
	private IMessageLayerObserver obsRecv = null;
	
	@Override
	public boolean isMessageSending(IMessage msg){
		IPendingPacketPool pendingPool = TransportLayerInnerFactory.getInstance().getPendingPacketPool();
		IAckingPacketPool ackingPool = TransportLayerInnerFactory.getInstance().getAckingPacketPool();
		
		return pendingPool.hasMessage(msg) || ackingPool.hasMessage(msg);
	}
 
	@Override
	public boolean sendMessage(IMessage msg) {
		boolean isOK = false;
		
		if (msg == null) {
			isOK = false;
		} else {
			SDPBaseSendPacket packet = new SendNormalMessagePacket(msg);
			isOK = TransportLayerInnerFactory.getInstance().getConnectionOperator().sendPacket(packet); 
		}
		return isOK;
	}
	
	@Override
	public void queryUserOnlineInfo(List<String> listUid) {
		// A null or empty list sends nothing.
		if (listUid  != null && !listUid.isEmpty()) {
			SDPBaseSendPacket packet = new SendQueryUserOnlineInfoPacket(listUid); 
			TransportLayerInnerFactory.getInstance().getConnectionOperator().sendPacket(packet);
		}		
	}

	@Override
	public void sendLogoutMessage() {
		SDPBaseSendPacket packet = new SendLogoutPacket(); 
		TransportLayerInnerFactory.getInstance().getConnectionOperator().sendPacket(packet);
	}
	@Override
	public void ackMessage(IMessage msg) {
		// Messages without a positive inbox id are not acked.
		if (msg  != null && msg.getInboxMsgId() > 0) {
			ITransportLayerManager mLayerManager =  TransportLayerFactory.getInstance().getTransportManager();
			// The URI is the uid in decimal. A uid of 0 yields "0", which fails the check below,
			// so no ack is sent. A non-numeric URI would throw NumberFormatException here.
			long lUid = Long.parseLong(mLayerManager.getCurrentURI());
			if (lUid > 0) {
				SDPBaseSendPacket packet = new SendAckMessagePacket(lUid,msg); 
				TransportLayerInnerFactory.getInstance().getConnectionOperator().sendPacket(packet);
			}
		}		
	}
	
	@Override
	public void markReadConvMessage(IMessage msg) {
		if (msg != null) {
			SDPBaseSendPacket packet = new SendMarkReadConvPacket(msg); 
			TransportLayerInnerFactory.getInstance().getConnectionOperator().sendPacket(packet);
		}		
	}
	
	@Override
	public void getMaxReadConvMessageID(IMessage msg) {
		if (msg != null) {
			SDPBaseSendPacket packet = new SendGetMaxReadConvMsgIDPacket(msg); 
			TransportLayerInnerFactory.getInstance().getConnectionOperator().sendPacket(packet);
		}		
	}

	@Override
	public void getConvHistoryMessage(String strConvID, long lConvMsgID, int nSize) {
		// Unlike the other methods, bad input throws IllegalArgumentException instead of being
		// ignored. nSize is passed through unchecked.
		if (TextUtils.isEmpty(strConvID) ||  lConvMsgID <= 0) {
			throw new IllegalArgumentException("wrong input");
		} else {
			SDPBaseSendPacket packet = new SendGetConvHistoryMsgPacket(strConvID,lConvMsgID,nSize); 
			TransportLayerInnerFactory.getInstance().getConnectionOperator().sendPacket(packet); 
		}
	}
	@Override
	public void  getConvReadCursorBatch(List<String> listConvID) {
		if (listConvID  != null && !listConvID.isEmpty()) {
			SDPBaseSendPacket packet = new SendGetConvReadCursorBatchPacket(listConvID); 
			TransportLayerInnerFactory.getInstance().getConnectionOperator().sendPacket(packet);
		}		
	}

	@Override
	public void getInboxMessage(long startInboxMsgID, int nLimit) {
		// There is no validation here: any start id and limit, including zero or negative ones, go
		// straight into the packet.
		SDPBaseSendPacket packet = new SendGetInboxMsgPacket(startInboxMsgID,nLimit); 
		TransportLayerInnerFactory.getInstance().getConnectionOperator().sendPacket(packet);
	}

	@Override
	public void recallMessage(IMessage imessage) {
		// A null message is ignored.
		if(null != imessage){
			SDPBaseSendPacket packet = new SendRecallPacket(imessage); 
			TransportLayerInnerFactory.getInstance().getConnectionOperator().sendPacket(packet);
		}		
	}

}
