package com.nd.sdp.im.transportlayer.crossprocess.notification;

import android.content.Intent;
import android.os.Bundle;

import com.nd.sdp.core.aidl.SDPArriveMessage;
import com.nd.sdp.im.transportlayer.crossprocess.BundleFieldConst;

/**
 * Sends a single arrived message under MSG, with the OneMessageArrived code.
 */
public class OneMessageArrived extends BaseNotification{
	
	private SDPArriveMessage msg;
	
	/**
	 * A null message is not checked here and goes into the bundle as null.
	 */
	public OneMessageArrived(SDPArriveMessage msg){
		super();
		this.msg = msg;
	}

	@Override
	public void sendNotification() {
		Intent in = this.genIntent();
		Bundle bundle = this.genBundle(NotificationCode.OneMessageArrived);
		bundle.putParcelable(BundleFieldConst.MSG, this.msg);
		in.putExtras(bundle);
		this.getContext().startService(in);
	}
	

}
