/*
 * Returns the highest read message id for one conversation, under CONV_ID and CONV_MSG_ID.
 */
package com.nd.sdp.im.transportlayer.crossprocess.notification;

import android.content.Intent;
import android.os.Bundle;

import com.nd.sdp.im.transportlayer.crossprocess.BundleFieldConst;

public class GetMaxReadConvMsgIDResponse extends BaseNotification{

	private String mConvID = "";
	private long mConvMsgID = 0;
	
	/**
	 * Both values are stored unchecked and sent unchanged.
	 */
	public GetMaxReadConvMsgIDResponse(String convID, long convMsgID){
		super();
		this.mConvID = convID;
		this.mConvMsgID = convMsgID;
	}
	
	@Override
	public void sendNotification() {
		Intent in = this.genIntent();
		Bundle bundle = this.genBundle(NotificationCode.GetMaxReadConvMsgIDResponse);
		bundle.putString(BundleFieldConst.CONV_ID, this.mConvID);
		bundle.putLong(BundleFieldConst.CONV_MSG_ID, this.mConvMsgID);
		in.putExtras(bundle);
		this.getContext().startService(in);
	}
}
