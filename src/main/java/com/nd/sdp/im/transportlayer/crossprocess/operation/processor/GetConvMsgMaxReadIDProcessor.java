/*
 * Passes the message in the request to the operator's query for the highest read message id of its
 * conversation.
 */
package com.nd.sdp.im.transportlayer.crossprocess.operation.processor;

import android.os.Bundle;

import com.nd.sdp.core.aidl.BaseSdpMessage;
import com.nd.sdp.im.transportlayer.crossprocess.operation.BaseMsgOperationProcessor;

/**
 * 查询会话已读的最大消息ID (key MSG)
 */
public class GetConvMsgMaxReadIDProcessor extends BaseMsgOperationProcessor {

    public GetConvMsgMaxReadIDProcessor(int pCode) {
        super(pCode);
    }

    @Override
    public void procRequest(Bundle bundle) {
        BaseSdpMessage carrierMsg = getMessage(bundle);
        // A bundle without MSG is dropped quietly; no failure is sent back to the caller.
        if (carrierMsg != null) {
            getMessageTransportOperator().getMaxReadConvMessageID(carrierMsg);
        }
    }
}
