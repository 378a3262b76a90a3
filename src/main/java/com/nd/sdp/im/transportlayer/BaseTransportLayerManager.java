/*
 * Provides shared connection-layer state for transport managers: the current user id, the
 * connection status, and the collaborators fetched from the two factories at construction. Status
 * changes go through setConnectionStatusAndNotifyChanged, which swaps the value under a lock. Only
 * when the value actually changed does it notify the operate notification and every registered
 * observer. Observers live in the list held by TransportLayerFactory, so every manager instance
 * shares the same registrations. genLoginReqPacket builds the auth request from the login info
 * provider through the auth provider.
 */
package com.nd.sdp.im.transportlayer;

import com.nd.sdp.im.transportlayer.auth.EncryptFactory;
import com.nd.sdp.im.transportlayer.auth.IAuthProvider;
import com.nd.sdp.im.transportlayer.enumConst.IMConnectionLayerStatus;
import com.nd.sdp.im.transportlayer.innnerManager.ILoginInfoProvider;
import com.nd.sdp.im.transportlayer.innnerManager.IPacketTransportObserver;
import com.nd.sdp.im.transportlayer.innnerManager.TransportLayerInnerFactory;
import com.nd.sdp.im.transportlayer.packet.send.SendAuthRequestPacket;

import java.util.ArrayList;

public class BaseTransportLayerManager  implements ITransportLayerManager {
	protected static final int WAIT_CONNECT_SPAN = 3000;
	protected long lCurrentUid = 0;
	protected IMConnectionLayerStatus mConnStatus = IMConnectionLayerStatus.Disconnected;
	protected ITransportConfigManager mConfigMgr = null;
	protected IPacketTransportObserver packetTransObserver = null;
	protected boolean isNormalShutdown =false;
	protected final Object objSyncLoginResult = new Object();
	protected int nUnrespHeartbeatTime  = 0;
	protected final Object objSyncStartIM = new Object();
	private final Object objSyncConnStatus = new Object();
	protected ILoginInfoProvider mLoginInfoProvider =null;
	
	public BaseTransportLayerManager() {
		mConfigMgr  = TransportLayerFactory.getInstance().getTransportConfigManager();
		
		packetTransObserver = TransportLayerInnerFactory.getInstance().getPacketTransportObserver();
		mLoginInfoProvider = TransportLayerInnerFactory.getInstance().getLoginInfoProvider();

		// Fails fast when any collaborator is missing. getTransportConfigManager already throws
		// when the factory has no application context, so setAppContext must run before this
		// constructor.
		if (mConfigMgr == null || packetTransObserver == null || mLoginInfoProvider == null)  {
			throw new IllegalArgumentException("Construction argument error");			
		}
	}
	
	@Override
	public boolean startIM(long userid) {
		return false;
	}

	@Override
	public boolean stopIM() {
		return false;
	}
	
	@Override
	public void addIMConnectionStatusObserver(IIMConnectionStatusObserver obs) {
		// Null and duplicate observers are ignored, so an observer is notified at most once per
		// change.
		if (!TransportLayerFactory.INSTANCE.getConnObserverList().contains(obs) && obs != null) {
			TransportLayerFactory.INSTANCE.getConnObserverList().add(obs);
		}
	}
	@Override
	public void removeIMConnectionStatusObserver(IIMConnectionStatusObserver obs) {
		if (TransportLayerFactory.INSTANCE.getConnObserverList().contains(obs) &&  obs != null )
		{
			TransportLayerFactory.INSTANCE.getConnObserverList().remove(obs);
		}
	}
	
	protected void setConnectionStatusAndNotifyChanged(IMConnectionLayerStatus status) {
		IMConnectionLayerStatus preStatus;
		
		// Only the read-and-swap is locked. Notification runs after the lock is released, so
		// observer callbacks do not hold it.
		synchronized (objSyncConnStatus) {
			preStatus = mConnStatus;
			mConnStatus = status;
		}
		
		// Compares numeric values, so setting Connected twice in a row notifies only on the first
		// call.
		if (preStatus.getValue() != status.getValue()) {
			notifyIMConnectionStatusChanged(status);
		}
	}
	protected void notifyIMConnectionStatusChanged(IMConnectionLayerStatus status) {
		TransportLayerFactory.getInstance().getOperateNotification().onConnectionStatusChange(status.getValue());
		// Iterates over a copy, so an observer may add or remove observers inside its callback
		// without a ConcurrentModificationException.
		for (IIMConnectionStatusObserver obs : new ArrayList<IIMConnectionStatusObserver>(TransportLayerFactory.INSTANCE.getConnObserverList())) {
			obs.onIMConnectionStatusChanged(status);
		}
	}


	@Override
	public IMConnectionLayerStatus getConnectionStatus() {
		return mConnStatus;
	}
	
	@Override
	public boolean isConnected() {
		return  getConnectionStatus() ==  IMConnectionLayerStatus.Connected;
	}

	@Override
	public String getCurrentURI() {
		// Decimal form of the uid, for example 42 gives "42".
		// SDPMessageTransportOperator.ackMessage parses it back to a number.
		return "" + lCurrentUid;
	}

	protected void waitMillisec(long lMillisec) {
		try {
			Thread.sleep(lMillisec);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	protected SendAuthRequestPacket genLoginReqPacket() {
        IAuthProvider authProvider = EncryptFactory.getInstance().getAuthProvider();
        // The cast throws ClassCastException if the auth provider returns another packet type.
        return (SendAuthRequestPacket)authProvider.genAuthRequestPacket(""+mLoginInfoProvider.getUserID(), 
        			mLoginInfoProvider);
	}



}
