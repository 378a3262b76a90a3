package com.nd.sdp.im.transportlayer.packet.container;

import com.nd.sdp.core.aidl.IMessage;
import com.nd.sdp.im.transportlayer.packet.SDPBaseSendPacket;

import java.util.List;

/**
 * Sent packets waiting for the server's reply, by seq.
 */
public interface IAckingPacketPool {

	boolean hasMessage(IMessage msg);

	/**
	 * A packet already in the pool (a resend) is not added twice.
	 */
	void addNewPacket(SDPBaseSendPacket packet);

	void removePacketBySeq(int nSeq);

	SDPBaseSendPacket getPacketBySeq(int nSeq);

	List<SDPBaseSendPacket> getPacketPoolCopy();

	boolean isEmpty();

	void clear();
}
