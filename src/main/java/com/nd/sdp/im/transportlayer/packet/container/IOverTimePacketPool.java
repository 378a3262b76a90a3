package com.nd.sdp.im.transportlayer.packet.container;

import com.nd.sdp.im.transportlayer.packet.SDPBaseSendPacket;

/**
 * Packets that used up their retries; a late reply still finds them.
 */
public interface IOverTimePacketPool {

	void addNewPacket(SDPBaseSendPacket packet);

	SDPBaseSendPacket getPacketBySeq(int nSeq);

	void removePacket(SDPBaseSendPacket packet);

	void clear();
}
