/*
 * Contract for a handler that reports an int code and processes a notification Bundle.
 */
package com.nd.sdp.im.transportlayer.crossprocess.notification;

import android.os.Bundle;

public interface INotificationProcessor {

	public abstract int getCode();
	public abstract void procNotification(Bundle data); 

}
