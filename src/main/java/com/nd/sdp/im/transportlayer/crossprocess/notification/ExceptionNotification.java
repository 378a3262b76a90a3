/*
 * Delivers a transport exception to the receiving side, serialized into the bundle under
 * TRANSPORT_EXCEPTION.
 */
package com.nd.sdp.im.transportlayer.crossprocess.notification;

import android.content.Intent;
import android.os.Bundle;

import com.nd.sdp.im.transportlayer.crossprocess.BundleFieldConst;

public class ExceptionNotification extends BaseNotification{

	private Exception mException = null;

	public ExceptionNotification(Exception pException){
		super();
		// The null check runs after the base constructor, so a missing context or provider is
		// reported first.
		if(pException == null){
			throw new IllegalArgumentException("");
		}
		mException = pException;
	}

	@Override
	public void sendNotification() {
		Intent in = this.genIntent();
		Bundle bundle = this.genBundle(NotificationCode.TransportException);
		bundle.putSerializable(BundleFieldConst.TRANSPORT_EXCEPTION, mException);
		in.putExtras(bundle);
		this.getContext().startService(in);		
	}
}
