/*
 * Sends a list of conversation read cursors under CURSORS.
 */
package com.nd.sdp.im.transportlayer.crossprocess.notification;

import android.content.Intent;
import android.os.Bundle;

import com.nd.sdp.core.aidl.ConvReadCursor;
import com.nd.sdp.im.transportlayer.crossprocess.BundleFieldConst;

import java.util.ArrayList;

public class MessageRead extends BaseNotification{
	
	private ArrayList<ConvReadCursor> listCursor = null;
	
	/**
	 * The list reference is stored as given and placed in the bundle when sendNotification runs.
	 */
	public MessageRead(ArrayList<ConvReadCursor> list){
		super();
		this.listCursor = list;
	}

	@Override
	public void sendNotification() {
		Intent in = this.genIntent();
		Bundle bundle = this.genBundle(NotificationCode.MessageRead);
		bundle.putParcelableArrayList(BundleFieldConst.CURSORS, listCursor);
		in.putExtras(bundle);
		this.getContext().startService(in);
	}
	

}
