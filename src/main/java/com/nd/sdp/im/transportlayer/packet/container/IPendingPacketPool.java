package com.nd.sdp.im.transportlayer.packet.container;

import com.nd.sdp.core.aidl.IMessage;
import com.nd.sdp.im.transportlayer.packet.SDPBaseSendPacket;

import java.util.List;

/**
 * Packets to send after the next sign-in, in their order.
 */
public interface IPendingPacketPool {

	boolean hasMessage(IMessage msg);

	void pushPacket(SDPBaseSendPacket packet);

	List<SDPBaseSendPacket> getPendingPoolCopy();

	boolean isEmpty();

	void clear();
}
