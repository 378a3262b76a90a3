/*
 * Keeps packets past their retries, keyed by seq, so a late reply can still be matched; all
 * methods share one lock.
 */
package com.nd.sdp.im.transportlayer.packet.container;

import com.nd.sdp.im.transportlayer.packet.SDPBaseSendPacket;

import java.util.LinkedHashMap;
import java.util.Map;

public class SDPOverTimePacketPool implements IOverTimePacketPool {
	private final Map<Integer, SDPBaseSendPacket> mPackets = new LinkedHashMap<Integer, SDPBaseSendPacket>();

	@Override
	public synchronized void addNewPacket(SDPBaseSendPacket packet) {
		if (packet != null) {
			// Unlike the acking pool, a seq already present is replaced by the newer packet.
			mPackets.put(packet.getSeq(), packet);
		}
	}

	@Override
	public synchronized SDPBaseSendPacket getPacketBySeq(int nSeq) {
		return mPackets.get(nSeq);
	}

	@Override
	public synchronized void removePacket(SDPBaseSendPacket packet) {
		if (packet != null) {
			// Removal goes by the packet's seq, so a different object with the same seq is removed
			// too.
			mPackets.remove(packet.getSeq());
		}
	}

	@Override
	public synchronized void clear() {
		mPackets.clear();
	}
}
