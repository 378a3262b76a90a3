/*
 * Base for notifications sent to another component through an Intent to the "com.nd.sdp.im.notify"
 * service action. The constructor captures the application context and login-info provider from
 * the factories, and throws if either is still unset. In each subclass here, sendNotification
 * calls genIntent and genBundle, adds its own fields, and passes the Intent to startService.
 */
package com.nd.sdp.im.transportlayer.crossprocess.notification;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.nd.sdp.im.transportlayer.TransportLayerFactory;
import com.nd.sdp.im.transportlayer.crossprocess.BundleFieldConst;
import com.nd.sdp.im.transportlayer.innnerManager.ILoginInfoProvider;
import com.nd.sdp.im.transportlayer.innnerManager.TransportLayerInnerFactory;

public abstract class BaseNotification {

	public final static String NotifyService_Action = "com.nd.sdp.im.notify";
	private Context mContext = null;
	protected ILoginInfoProvider mLoginInfoProvider = null;
	
	public BaseNotification(){
		if (TransportLayerFactory.getInstance().getAppContext() == null || 
    			TransportLayerInnerFactory.getInstance().getLoginInfoProvider() == null) {
    		throw new IllegalArgumentException("AppContext or LoginInfo Provider can not be null");
    	}
		this.mContext = TransportLayerFactory.getInstance().getAppContext();
		this.mLoginInfoProvider  = TransportLayerInnerFactory.getInstance().getLoginInfoProvider();
	}
	
	protected  Context getContext(){
		return mContext;
	}
	
	public abstract void sendNotification();
	
	public Intent genIntent(){
		Intent in = new Intent(BaseNotification.NotifyService_Action);
		// Limits the Intent to this app's own package, so startService delivers it explicitly
		// rather than to any matching service.
		in.setPackage(this.getContext().getPackageName());
		return in;
	}
	
	/**
	 * Every notification bundle starts with its NotificationCode under CODE; subclasses add
	 * payload keys afterwards.
	 */
	public Bundle genBundle(int pNotificationCode){
		Bundle bundle = new Bundle();
		bundle.putInt(BundleFieldConst.CODE, pNotificationCode);
		return bundle;
	}
	
	
}
