/*
 * Shared helpers for processors that hand a request to the message transport operator. They read
 * the message from the bundle and fetch the operator from the factory.
 */
package com.nd.sdp.im.transportlayer.crossprocess.operation;

import android.os.Bundle;

import com.nd.sdp.core.aidl.BaseSdpMessage;
import com.nd.sdp.im.transportlayer.IMessageTransportOperator;
import com.nd.sdp.im.transportlayer.TransportLayerFactory;
import com.nd.sdp.im.transportlayer.crossprocess.BundleFieldConst;

/**
 * Base of the requests that work on a message (key MSG).
 */
public abstract class BaseMsgOperationProcessor extends BaseOperationProcessor {

    public BaseMsgOperationProcessor(int pCode) {
        super(pCode);
    }

    /**
     * Bundle.getParcelable gives null when MSG is absent, so subclasses check for null before
     * using the result.
     */
    protected BaseSdpMessage getMessage(Bundle bundle) {
        return bundle.getParcelable(BundleFieldConst.MSG);
    }

    /**
     * Looked up through the factory on each call rather than kept in a field.
     */
    protected IMessageTransportOperator getMessageTransportOperator() {
        return TransportLayerFactory.getInstance().getMessageTransportOperator();
    }
}
