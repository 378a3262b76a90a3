/*
 * Announces a successful login, sending the point id and server time under POINT_ID and
 * SERVER_TIME.
 */
package com.nd.sdp.im.transportlayer.crossprocess.notification;

import android.content.Intent;
import android.os.Bundle;

import com.nd.sdp.im.transportlayer.crossprocess.BundleFieldConst;

public class LoginSuccess extends BaseNotification{
	
	private long mPointID = 0;
	private long mServerTime = 0;
	
	/**
	 * Values are stored unchecked and sent unchanged.
	 */
	public LoginSuccess(long pointID, long serverTime){
		super();
		this.mPointID = pointID;
		this.mServerTime = serverTime;
	}

	@Override
	public void sendNotification() {
		Intent in = this.genIntent();
		Bundle bundle = this.genBundle(NotificationCode.LoginSuccess);
		bundle.putLong(BundleFieldConst.POINT_ID, this.mPointID);
		bundle.putLong(BundleFieldConst.SERVER_TIME, this.mServerTime);
		in.putExtras(bundle);
		this.getContext().startService(in);
	}

}
