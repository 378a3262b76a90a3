/*
 * Reports that sending a conversation message failed, passing the message back as a parcelable
 * under MSG.
 */
package com.nd.sdp.im.transportlayer.crossprocess.notification;

import android.content.Intent;
import android.os.Bundle;

import com.nd.sdp.core.aidl.BaseSdpMessage;
import com.nd.sdp.im.transportlayer.crossprocess.BundleFieldConst;

public class ConversationMessageSendFailed extends BaseMessageNotification{

	public ConversationMessageSendFailed(BaseSdpMessage msg) {
		super(msg);
	}
	
	@Override
	public void sendNotification() {
		Intent in = this.genIntent();
		Bundle bundle = this.genBundle(NotificationCode.ConversationMessageSendFailed);
		bundle.putParcelable(BundleFieldConst.MSG, this.msg);
		in.putExtras(bundle);
		this.getContext().startService(in);
	}

}
