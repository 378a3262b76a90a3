/*
 * Returns messages fetched from the inbox as a parcelable list under MSGES, under the
 * GetInboxMsgResponse code.
 */
package com.nd.sdp.im.transportlayer.crossprocess.notification;

import android.content.Intent;
import android.os.Bundle;

import com.nd.sdp.core.aidl.SDPArriveMessage;
import com.nd.sdp.im.transportlayer.crossprocess.BundleFieldConst;

import java.util.ArrayList;

public class GetInboxMsgResponse extends BaseNotification{

	private ArrayList<SDPArriveMessage> mListMsg ;
	
	public GetInboxMsgResponse(ArrayList<SDPArriveMessage> listMsg){
		super();
		this.mListMsg = listMsg;
	}

	@Override
	public void sendNotification() {
		Intent in = this.genIntent();
		Bundle bundle = this.genBundle(NotificationCode.GetInboxMsgResponse);
		bundle.putParcelableArrayList(BundleFieldConst.MSGES, this.mListMsg);
		in.putExtras(bundle);
		this.getContext().startService(in);
	}
}
