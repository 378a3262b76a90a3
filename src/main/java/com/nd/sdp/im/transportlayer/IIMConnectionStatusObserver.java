package com.nd.sdp.im.transportlayer;

import com.nd.sdp.im.transportlayer.enumConst.IMConnectionLayerStatus;

/**
 * Told of each change of the connection status.
 */
public interface IIMConnectionStatusObserver {

	void onIMConnectionStatusChanged(IMConnectionLayerStatus status);
}
