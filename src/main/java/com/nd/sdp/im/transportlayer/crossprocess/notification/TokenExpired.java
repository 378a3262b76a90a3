/*
 * Sends the TokenExpired code to a service by putting the code bundle on the intent from genIntent
 * and starting that service.
 */
package com.nd.sdp.im.transportlayer.crossprocess.notification;

import android.content.Intent;

/**
 * Carries only its CODE.
 */
public class TokenExpired extends BaseNotification {

	@Override
	public void sendNotification() {
		Intent in = this.genIntent();
		in.putExtras(this.genBundle(NotificationCode.TokenExpired));
		this.getContext().startService(in);
	}
}
