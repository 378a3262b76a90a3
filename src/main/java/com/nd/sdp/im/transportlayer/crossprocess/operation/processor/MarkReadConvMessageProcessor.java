/*
 * Passes the message in the request to the operator so that its conversation is marked as read.
 */
package com.nd.sdp.im.transportlayer.crossprocess.operation.processor;

import android.os.Bundle;

import com.nd.sdp.core.aidl.BaseSdpMessage;
import com.nd.sdp.im.transportlayer.crossprocess.operation.BaseMsgOperationProcessor;

/**
 * 标记会话已读 (key MSG)
 */
public class MarkReadConvMessageProcessor extends BaseMsgOperationProcessor {

    public MarkReadConvMessageProcessor(int pCode) {
        super(pCode);
    }

    @Override
    public void procRequest(Bundle bundle) {
        BaseSdpMessage carrierMsg = getMessage(bundle);
        // A bundle without MSG is dropped quietly, with no notification sent back.
        if (carrierMsg != null) {
            getMessageTransportOperator().markReadConvMessage(carrierMsg);
        }
    }
}
