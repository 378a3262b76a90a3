/*
 * Reports a failed inbox query, echoing its starting inbox id and limit under START_INBOX_ID and
 * LIMIT.
 */
package com.nd.sdp.im.transportlayer.crossprocess.notification;

import android.content.Intent;
import android.os.Bundle;

import com.nd.sdp.im.transportlayer.crossprocess.BundleFieldConst;

public class GetInboxMsgFailed extends BaseNotification{
	
	private long mStartInboxID = 0;
	private int mLimit = 0;
	
	/**
	 * Values are stored unchecked and copied into the bundle unchanged.
	 */
	public GetInboxMsgFailed(long lStartInboxID, int nLimit){
		super();
		this.mStartInboxID = lStartInboxID;
		this.mLimit = nLimit;
	}

	@Override
	public void sendNotification() {
		Intent in = this.genIntent();
		Bundle bundle = this.genBundle(NotificationCode.GetInboxMsgFailed);
		bundle.putLong(BundleFieldConst.START_INBOX_ID, this.mStartInboxID);
		bundle.putInt(BundleFieldConst.LIMIT, mLimit);
		in.putExtras(bundle);
		this.getContext().startService(in);
	}

}
