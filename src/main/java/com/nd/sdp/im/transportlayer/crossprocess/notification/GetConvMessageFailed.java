/*
 * Reports a failed conversation message query, echoing the conversation id, starting message id
 * and limit so the receiver can match or retry it.
 */
package com.nd.sdp.im.transportlayer.crossprocess.notification;

import android.content.Intent;
import android.os.Bundle;

import com.nd.sdp.im.transportlayer.crossprocess.BundleFieldConst;

public class GetConvMessageFailed extends BaseNotification{
	private String mConvID = "";
	private long mConvMsgID = 0;
	private int mLimit = 0;
	
	/**
	 * Arguments are stored unchecked; a null conversation id is passed into the bundle as is.
	 */
	public GetConvMessageFailed(String pConvID, long pConvMsgID, int pLimit){
		super();
		this.mConvID = pConvID;
		this.mConvMsgID = pConvMsgID;
		this.mLimit = pLimit;
	}

	@Override
	public void sendNotification() {
		Intent in = this.genIntent();
		Bundle bundle = this.genBundle(NotificationCode.GetConvMessageFailed);
		bundle.putString(BundleFieldConst.CONV_ID, this.mConvID);
		bundle.putLong(BundleFieldConst.CONV_MSG_ID, this.mConvMsgID);
		bundle.putInt(BundleFieldConst.LIMIT, this.mLimit);
		in.putExtras(bundle);
		this.getContext().startService(in);
	}
}
