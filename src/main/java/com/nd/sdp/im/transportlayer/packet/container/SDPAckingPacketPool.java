/*
 * Holds sent packets that wait for a reply, keyed by seq, under one lock for every method.
 */
package com.nd.sdp.im.transportlayer.packet.container;

import com.nd.sdp.core.aidl.IMessage;
import com.nd.sdp.im.transportlayer.packet.SDPBaseSendPacket;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SDPAckingPacketPool implements IAckingPacketPool {
	/**
	 * The LinkedHashMap keeps insertion order, so the copy lists packets oldest first.
	 */
	private final Map<Integer, SDPBaseSendPacket> mPackets = new LinkedHashMap<Integer, SDPBaseSendPacket>();

	@Override
	public synchronized boolean hasMessage(IMessage msg) {
		return PacketPoolUtil.hasMessage(mPackets.values(), msg);
	}

	@Override
	public synchronized void addNewPacket(SDPBaseSendPacket packet) {
		// A seq already present keeps its first entry. A resend shares the seq through
		// copyRetryTime, so it is not added twice. Null is ignored.
		if (packet != null && !mPackets.containsKey(packet.getSeq())) {
			mPackets.put(packet.getSeq(), packet);
		}
	}

	@Override
	public synchronized void removePacketBySeq(int nSeq) {
		mPackets.remove(nSeq);
	}

	@Override
	public synchronized SDPBaseSendPacket getPacketBySeq(int nSeq) {
		return mPackets.get(nSeq);
	}

	@Override
	public synchronized List<SDPBaseSendPacket> getPacketPoolCopy() {
		// Returns a snapshot, so callers can loop over it while other threads add or remove
		// entries.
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
