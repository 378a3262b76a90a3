/*
 * Base for notifications that carry one message, rejecting a null message after the base
 * constructor's checks.
 */
package com.nd.sdp.im.transportlayer.crossprocess.notification;

import com.nd.sdp.core.aidl.BaseSdpMessage;

public abstract class BaseMessageNotification extends BaseNotification{

	protected BaseSdpMessage msg = null;
	
	public BaseMessageNotification(BaseSdpMessage pMsg){
		super();
		if(pMsg == null){
			throw new IllegalArgumentException("");
		}
		this.msg = pMsg;
	}

}
