/*
 * Single enum constant holding lazily created, shared transport components: the packet observer,
 * the three packet pools, the overtime check executor, the dispatch handler manager and the login
 * info provider. Every getter is synchronized on that one instance, so concurrent first calls
 * build one object each. The heartbeat observer and connection operator are the transport manager
 * from TransportLayerFactory, cast to those interfaces.
 */
package com.nd.sdp.im.transportlayer.innnerManager;

import com.nd.sdp.im.transportlayer.LayerStrategy.ITransportOperator;
import com.nd.sdp.im.transportlayer.TransportLayerFactory;
import com.nd.sdp.im.transportlayer.Utils.CoreSharePrefUtils;
import com.nd.sdp.im.transportlayer.heartbeat.IHeartBeatObserver;
import com.nd.sdp.im.transportlayer.packet.container.IAckingPacketPool;
import com.nd.sdp.im.transportlayer.packet.container.IOverTimePacketPool;
import com.nd.sdp.im.transportlayer.packet.container.IPendingPacketPool;
import com.nd.sdp.im.transportlayer.packet.container.SDPAckingPacketPool;
import com.nd.sdp.im.transportlayer.packet.container.SDPOverTimePacketPool;
import com.nd.sdp.im.transportlayer.packet.container.SDPPendingPacketPool;
import com.nd.sdp.im.transportlayer.timer.CheckPacketOvertTimeExecutor;

/**
 * 传输层工厂类
 */
public enum TransportLayerInnerFactory {
	INSTANCE;
	
	private IPacketTransportObserver mPacketTransportObserver = null;

    private IHeartBeatObserver mHeartBeatObserver = null;
    private IAckingPacketPool     mAckingPacketPool = null;
    private IPendingPacketPool    mPendingPacketPool = null;
    private IOverTimePacketPool   mOverTimePacketPool = null;
    private CheckPacketOvertTimeExecutor mCheckPacketOvertTimeExecutor = null;
    private ServerDispatchPacketHandlerManager    mServDispatchPktHandlerManager = null;

    private String  strXXTEAKey = "";
    private ILoginInfoProvider mLoginInfoProvider = null;

	public static TransportLayerInnerFactory getInstance() {
		return INSTANCE;
	}

    /**
     * The observer's constructor calls the pool and executor getters; because Java monitors are
     * reentrant, those nested synchronized calls from the same thread proceed instead of blocking.
     */
    public synchronized IPacketTransportObserver getPacketTransportObserver(){
        if ( this.mPacketTransportObserver == null ) {
            this.mPacketTransportObserver = new SDPPacketTransportObserver();
        }
        return this.mPacketTransportObserver;
    }

    public synchronized IHeartBeatObserver getHeartBeatObserver( ){
        if ( this.mHeartBeatObserver == null ) {
            // Cached after the first non-null result; if the transport manager is still null, the
            // field stays null and the lookup is repeated on the next call.
            this.mHeartBeatObserver = (IHeartBeatObserver) TransportLayerFactory.getInstance().getTransportManager();

        }
        return this.mHeartBeatObserver;
    }

    public synchronized IAckingPacketPool getAckingPacketPool(){
        if ( this.mAckingPacketPool == null ) {
            this.mAckingPacketPool = new SDPAckingPacketPool();

        }
        return this.mAckingPacketPool;
    }

    public synchronized IPendingPacketPool getPendingPacketPool(){
        if ( this.mPendingPacketPool == null ) {
            this.mPendingPacketPool = new SDPPendingPacketPool();

        }
        return this.mPendingPacketPool;
    }

    public synchronized IOverTimePacketPool getOverTimePacketPool(){
        if ( this.mOverTimePacketPool == null ) {
            this.mOverTimePacketPool = new SDPOverTimePacketPool();

        }
        return this.mOverTimePacketPool;
    }

    public synchronized CheckPacketOvertTimeExecutor getCheckPacketOvertTimeExecutor(){
        if ( this.mCheckPacketOvertTimeExecutor == null ) {
            this.mCheckPacketOvertTimeExecutor = new CheckPacketOvertTimeExecutor();

        }
        return this.mCheckPacketOvertTimeExecutor;
    }

    public synchronized ServerDispatchPacketHandlerManager getServDispatchPktHandlerManager(){
        if ( this.mServDispatchPktHandlerManager == null ) {
            this.mServDispatchPktHandlerManager = new ServerDispatchPacketHandlerManager();

        }
        return this.mServDispatchPktHandlerManager;
    }

    /**
     * Not cached: the transport manager is read again on each call, and an
     * IllegalArgumentException with an empty message is thrown while none is set.
     */
    public synchronized ITransportOperator getConnectionOperator() {

        if(TransportLayerFactory.INSTANCE.getTransportManager() == null)
            throw new IllegalArgumentException("");

        return (ITransportOperator) TransportLayerFactory.INSTANCE.getTransportManager();
    }

    public synchronized ILoginInfoProvider getLoginInfoProvider(){
        if ( this.mLoginInfoProvider == null) {
            // Built once from the application context and the shared-preferences helper for that
            // same context.
            this.mLoginInfoProvider = new DefaultLoginInfoProvider(TransportLayerFactory.getInstance().getAppContext(),
                    CoreSharePrefUtils.getInstance(TransportLayerFactory.getInstance().getAppContext()));
        }
        return this.mLoginInfoProvider;
    }


}
