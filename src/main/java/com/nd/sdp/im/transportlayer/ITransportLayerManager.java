package com.nd.sdp.im.transportlayer;

import com.nd.sdp.im.transportlayer.enumConst.IMConnectionLayerStatus;
import com.nd.sdp.im.transportlayer.heartbeat.IHeartBeatObserver;

/**
 * 传输层连线管理：登录、退出与连线状态
 */
public interface ITransportLayerManager extends IHeartBeatObserver {

	/**
	 * Starts connecting and signing in the user in the background.
	 */
	boolean startIM(long uid);

	boolean stopIM();

	void addIMConnectionStatusObserver(IIMConnectionStatusObserver obs);

	void removeIMConnectionStatusObserver(IIMConnectionStatusObserver obs);

	IMConnectionLayerStatus getConnectionStatus();

	boolean isConnected();

	/**
	 * The signed-in user's uid as text, "0" when none.
	 */
	String getCurrentURI();
}
