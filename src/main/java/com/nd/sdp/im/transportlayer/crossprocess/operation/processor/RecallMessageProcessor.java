/*
 * Passes the message in the request to the operator's recallMessage.
 */
package com.nd.sdp.im.transportlayer.crossprocess.operation.processor;

import android.os.Bundle;

import com.nd.sdp.core.aidl.BaseSdpMessage;
import com.nd.sdp.im.transportlayer.crossprocess.operation.BaseMsgOperationProcessor;

/**
 * 撤回消息 (key MSG)
 */
public class RecallMessageProcessor extends BaseMsgOperationProcessor {

    public RecallMessageProcessor(int pCode) {
        super(pCode);
    }

    @Override
    public void procRequest(Bundle bundle) {
        BaseSdpMessage carrierMsg = getMessage(bundle);
        // A bundle without MSG is dropped quietly; nothing reports the skip.
        if (carrierMsg != null) {
            getMessageTransportOperator().recallMessage(carrierMsg);
        }
    }
}
