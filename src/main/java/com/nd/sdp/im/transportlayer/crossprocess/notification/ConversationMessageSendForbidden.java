/*
 * Reports that sending a conversation message was forbidden, passing the message back under MSG
 * with its own code.
 */
package com.nd.sdp.im.transportlayer.crossprocess.notification;

import android.content.Intent;
import android.os.Bundle;

import com.nd.sdp.core.aidl.BaseSdpMessage;
import com.nd.sdp.im.transportlayer.crossprocess.BundleFieldConst;

public class ConversationMessageSendForbidden extends BaseMessageNotification{

	public ConversationMessageSendForbidden(BaseSdpMessage pMsg) {
		super(pMsg);
	}
	
	@Override
	public void sendNotification() {
		Intent in = this.genIntent();
		Bundle bundle = this.genBundle(NotificationCode.ConversationMessageSendForbidden);
		bundle.putParcelable(BundleFieldConst.MSG, this.msg);
		in.putExtras(bundle);
		this.getContext().startService(in);
	}
}
