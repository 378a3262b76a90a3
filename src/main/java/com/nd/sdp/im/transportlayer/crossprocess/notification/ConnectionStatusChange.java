/*
 * Sends the connection layer's new status as an int under STATUS.
 */
package com.nd.sdp.im.transportlayer.crossprocess.notification;

import android.content.Intent;
import android.os.Bundle;

import com.nd.sdp.im.transportlayer.crossprocess.BundleFieldConst;
import com.nd.sdp.im.transportlayer.enumConst.IMConnectionLayerStatus;

public class ConnectionStatusChange extends BaseNotification{

	/**
	 * The Disconnected default is always replaced by the constructor argument.
	 */
	private int mStatus = IMConnectionLayerStatus.Disconnected.getValue();
	
	public ConnectionStatusChange(int pStatus){
		super();
		this.mStatus = pStatus;
	}

	@Override
	public void sendNotification() {
		Intent in = this.genIntent();
		Bundle bundle = this.genBundle(NotificationCode.ConnectionStatusChange);
		bundle.putInt(BundleFieldConst.STATUS,mStatus);
		in.putExtras(bundle);
		this.getContext().startService(in);
	}
	
}
