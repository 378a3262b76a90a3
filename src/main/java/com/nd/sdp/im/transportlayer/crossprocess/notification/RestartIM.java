/*
 * Sends the RestartIM code, alone in the extras of the intent from genIntent, through
 * startService.
 */
package com.nd.sdp.im.transportlayer.crossprocess.notification;

import android.content.Intent;

/**
 * Carries only its CODE.
 */
public class RestartIM extends BaseNotification {

	@Override
	public void sendNotification() {
		Intent in = this.genIntent();
		in.putExtras(this.genBundle(NotificationCode.RestartIM));
		this.getContext().startService(in);
	}
}
