/*
 * Reports a successful conversation message send, carrying the original message plus the message
 * id and time under MSG_ID and MSG_TIME.
 */
package com.nd.sdp.im.transportlayer.crossprocess.notification;

import android.content.Intent;
import android.os.Bundle;

import com.nd.sdp.core.aidl.BaseSdpMessage;
import com.nd.sdp.im.transportlayer.crossprocess.BundleFieldConst;

public class ConversationMessageSendSuccess extends BaseMessageNotification{

	/**
	 * These are filled from the constructor; the zero defaults never reach a bundle.
	 */
	private long lMsgID = 0;
	private long lMsgTime = 0;
	
	public ConversationMessageSendSuccess(BaseSdpMessage msg, long lMsgID, long lMsgTime) {
		super(msg);
		this.lMsgID = lMsgID;
		this.lMsgTime = lMsgTime;
	}
	
	@Override
	public void sendNotification() {
		Intent in = this.genIntent();
		Bundle bundle = this.genBundle(NotificationCode.ConversationMessageSendSuccess);
		bundle.putParcelable(BundleFieldConst.MSG, this.msg);
		bundle.putLong(BundleFieldConst.MSG_ID, this.lMsgID);
		bundle.putLong(BundleFieldConst.MSG_TIME, this.lMsgTime);
		in.putExtras(bundle);
		this.getContext().startService(in);
	}

	

}
