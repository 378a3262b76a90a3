/*
 * Enum singleton that lazily creates and caches one transport manager, config manager, message
 * operator and operate notification, each behind a synchronized getter. The application context
 * must be set first, because the config manager and the notification are both built from it. Both
 * fail with IllegalArgumentException when the context is null. The connection observer list is
 * created once and handed out directly, so callers mutate the shared list.
 */
package com.nd.sdp.im.transportlayer;

import android.app.Application;

import com.nd.sdp.im.transportlayer.TransLibTrantor.TrantorTransportLayerManager;
import com.nd.sdp.im.transportlayer.innnerManager.DefaultOperateNotification;
import com.nd.sdp.im.transportlayer.innnerManager.IOperateNotification;

import java.util.ArrayList;
import java.util.List;

public enum TransportLayerFactory {
	INSTANCE;
	private ITransportLayerManager mTransportManager = null;
	private ITransportConfigManager  mTransportConfigManager = null;
	private IMessageTransportOperator mMessageOperator = null;
	private IOperateNotification mNotification = null;
	private List<IIMConnectionStatusObserver> listConnObserver = new ArrayList<IIMConnectionStatusObserver>();
	private Application appContext = null;

	public static TransportLayerFactory getInstance() {
		return INSTANCE;
	}

	public synchronized ITransportLayerManager getTransportManager() {
		if (mTransportManager == null) {
			mTransportManager = new TrantorTransportLayerManager();
		}
		return mTransportManager;
		}

	public synchronized ITransportConfigManager getTransportConfigManager() {
		if (mTransportConfigManager == null) {
			mTransportConfigManager = new SDPTransportConfigManager(getAppContext());
		}
		return mTransportConfigManager;
	}

	public synchronized IMessageTransportOperator getMessageTransportOperator() {
		if (mMessageOperator == null) {
			mMessageOperator = new SDPMessageTransportOperator();
		}
		return mMessageOperator;
	}

	/**
	 * Returns the live list, not a copy. BaseTransportLayerManager copies it before iterating.
	 */
	public synchronized List<IIMConnectionStatusObserver> getConnObserverList() {
		return listConnObserver;
	}

	public Application getAppContext() {
		return appContext;
	}

	public void setAppContext(Application appContext) {
		this.appContext = appContext;
	}

	public synchronized IOperateNotification getOperateNotification() {
		if (mNotification != null) {
			return mNotification;
		} else {
			// A missing context throws here. Once created, the notification is cached and is not
			// rebuilt if setAppContext is called again later.
			if (getAppContext() == null) {
				throw new IllegalArgumentException("");
			}
			mNotification = new DefaultOperateNotification(getAppContext());
			return mNotification;
		}

	}
}
