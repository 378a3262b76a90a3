/*
 * Asks the transport manager to stop IM; the bundle's content is not read.
 */
package com.nd.sdp.im.transportlayer.crossprocess.operation.processor;

import android.content.Context;
import android.os.Bundle;

import com.nd.sdp.im.transportlayer.TransportLayerFactory;
import com.nd.sdp.im.transportlayer.crossprocess.operation.BaseOperationProcessor;

/**
 * 退出IM
 */
public class StopIMProcessor extends BaseOperationProcessor {

    public StopIMProcessor(Context pContext, int pCode) {
        super(pContext, pCode);
    }

    @Override
    public void procRequest(Bundle bundle) {
        // Takes no arguments, so any extras sent with the request are ignored.
        TransportLayerFactory.getInstance().getTransportManager().stopIM();
    }
}
