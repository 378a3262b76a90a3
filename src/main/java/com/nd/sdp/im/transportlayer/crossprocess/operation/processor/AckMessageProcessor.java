/*
 * Passes the message in the request to the operator's ackMessage.
 */
package com.nd.sdp.im.transportlayer.crossprocess.operation.processor;

import android.os.Bundle;

import com.nd.sdp.core.aidl.BaseSdpMessage;
import com.nd.sdp.im.transportlayer.crossprocess.operation.BaseMsgOperationProcessor;

/**
 * 确认收到消息 (key MSG)
 */
public class AckMessageProcessor extends BaseMsgOperationProcessor {

    public AckMessageProcessor(int pCode) {
        super(pCode);
    }

    @Override
    public void procRequest(Bundle bundle) {
        BaseSdpMessage carrierMsg = getMessage(bundle);
        // A bundle without MSG is dropped quietly, and nothing is reported back to the sender.
        if (carrierMsg != null) {
            getMessageTransportOperator().ackMessage(carrierMsg);
        }
    }
}
