/*
 * Sends the TokenInvalid code to a service by putting the code bundle on the intent from genIntent
 * and starting that service.
 */
package com.nd.sdp.im.transportlayer.crossprocess.notification;

import android.content.Intent;

/**
 * Carries only its CODE.
 */
public class TokenInvalid extends BaseNotification {

	@Override
	public void sendNotification() {
		Intent in = this.genIntent();
		in.putExtras(this.genBundle(NotificationCode.TokenInvalid));
		this.getContext().startService(in);
	}
}
