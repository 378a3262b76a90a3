package com.nd.sdp.im.transportlayer.heartbeat;

/**
 * The side that keeps the connection alive; the transport manager is it.
 */
public interface IHeartBeatObserver {
}
