package com.nd.sdp.im.transportlayer.packet.container;

import com.nd.sdp.core.aidl.IMessage;
import com.nd.sdp.im.transportlayer.packet.SDPBaseSendPacket;
import com.nd.sdp.im.transportlayer.packet.send.SDPMessageSendPacket;

import java.util.Collection;

/**
 * Finds a message among the packets of a pool.
 */
class PacketPoolUtil {

	/**
	 * A packet carries the message when it is the same object or has the same local id.
	 */
	static boolean hasMessage(Collection<SDPBaseSendPacket> packets, IMessage msg) {
		if (msg == null) {
			return false;
		}
		for (SDPBaseSendPacket packet : packets) {
			if (packet instanceof SDPMessageSendPacket) {
				IMessage packetMsg = ((SDPMessageSendPacket) packet).getMessage();
				if (packetMsg == msg || (packetMsg.getLocalMsgID() != null
						&& packetMsg.getLocalMsgID().equals(msg.getLocalMsgID()))) {
					return true;
				}
			}
		}
		return false;
	}
}
