/*
 * Sends a batch of arrived inbox messages together with the highest inbox id and how many messages
 * remain, under MSGES, MAX_INBOX_ID and REMAIN_MSG_NUM.
 */
package com.nd.sdp.im.transportlayer.crossprocess.notification;

import android.content.Intent;
import android.os.Bundle;

import com.nd.sdp.core.aidl.SDPArriveMessage;
import com.nd.sdp.im.transportlayer.crossprocess.BundleFieldConst;

import java.util.ArrayList;

public class BatchMessageArrived extends BaseNotification{
	
	private ArrayList<SDPArriveMessage> mListMsg ;
	private long mMaxInboxId ;
	private int mRemainMsgNum ;
	
	public BatchMessageArrived( ArrayList<SDPArriveMessage> listMsg, 
	                              long lMaxInboxId, int  nRemainMsgNum){
		super();
		this.mListMsg = listMsg;
		this.mMaxInboxId = lMaxInboxId;
		this.mRemainMsgNum = nRemainMsgNum;
		
	}

	@Override
	public void sendNotification() {
		Intent in = this.genIntent();
		// The receiver tells this bundle apart from others only by the BatchMessageArrived code
		// stored under CODE.
		Bundle bundle = this.genBundle(NotificationCode.BatchMessageArrived);
		bundle.putParcelableArrayList(BundleFieldConst.MSGES, this.mListMsg);
		bundle.putLong(BundleFieldConst.MAX_INBOX_ID, this.mMaxInboxId);
		bundle.putInt(BundleFieldConst.REMAIN_MSG_NUM, this.mRemainMsgNum);
		in.putExtras(bundle);
		this.getContext().startService(in);
	}
	

}
