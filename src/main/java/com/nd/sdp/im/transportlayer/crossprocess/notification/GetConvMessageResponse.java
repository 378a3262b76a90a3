/*
 * Returns the messages fetched for one conversation, sending the conversation id under CONV_ID and
 * the message list under MSGES.
 */
package com.nd.sdp.im.transportlayer.crossprocess.notification;

import android.content.Intent;
import android.os.Bundle;

import com.nd.sdp.core.aidl.SDPConvMessage;
import com.nd.sdp.im.transportlayer.crossprocess.BundleFieldConst;

import java.util.ArrayList;

public class GetConvMessageResponse extends BaseNotification{
	
	private String mConvID = "";
	/**
	 * Stays null unless the constructor is given a list.
	 */
	private ArrayList<SDPConvMessage> mListMsg = null;
	
	public GetConvMessageResponse(String strConvID, ArrayList<SDPConvMessage> convMessages){
		super();
		this.mConvID = strConvID;
		this.mListMsg = convMessages;
	}

	@Override
	public void sendNotification() {
		Intent in = this.genIntent();
		Bundle bundle = this.genBundle(NotificationCode.GetConvMessageResponse);
		bundle.putString(BundleFieldConst.CONV_ID, this.mConvID);
		bundle.putParcelableArrayList(BundleFieldConst.MSGES, this.mListMsg);
		in.putExtras(bundle);
		this.getContext().startService(in);
	}

}
