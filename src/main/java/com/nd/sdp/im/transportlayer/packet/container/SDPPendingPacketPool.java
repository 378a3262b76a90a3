/*
 * Keeps packets to send after the next sign-in, in first-push order and at most one per seq, under
 * one lock.
 */
package com.nd.sdp.im.transportlayer.packet.container;

import com.nd.sdp.core.aidl.IMessage;
import com.nd.sdp.im.transportlayer.packet.SDPBaseSendPacket;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SDPPendingPacketPool implements IPendingPacketPool {
	/** By seq, so a packet that fails again is kept once. */
	private final Map<Integer, SDPBaseSendPacket> mPackets = new LinkedHashMap<Integer, SDPBaseSendPacket>();

	@Override
	public synchronized boolean hasMessage(IMessage msg) {
		return PacketPoolUtil.hasMessage(mPackets.values(), msg);
	}

	@Override
	public synchronized void pushPacket(SDPBaseSendPacket packet) {
		// A seq already held keeps its first position, so re-pushing a packet that failed again
		// does not move it to the end.
		if (packet != null && !mPackets.containsKey(packet.getSeq())) {
			mPackets.put(packet.getSeq(), packet);
		}
	}

	@Override
	public synchronized List<SDPBaseSendPacket> getPendingPoolCopy() {
		// A snapshot in push order, so it can be resent while the pool changes.
		return new ArrayList<SDPBaseSendPacket>(mPackets.values());
	}

	@Override
	public synchronized boolean isEmpty() {
		return mPackets.isEmpty();
	}

	@Override
	public synchronized void clear() {
		mPackets.clear();
	}
}
