/*
 * Passes the start inbox id and limit from the request to the operator's inbox fetch.
 */
package com.nd.sdp.im.transportlayer.crossprocess.operation.processor;

import android.os.Bundle;

import com.nd.sdp.im.transportlayer.crossprocess.BundleFieldConst;
import com.nd.sdp.im.transportlayer.crossprocess.operation.BaseMsgOperationProcessor;

/**
 * 获取收件箱消息 (keys START_INBOX_ID long, LIMIT int)
 */
public class GetInboxMessageProcessor extends BaseMsgOperationProcessor {

    public GetInboxMessageProcessor(int pCode) {
        super(pCode);
    }

    @Override
    public void procRequest(Bundle bundle) {
        // Missing keys default to 0 for both values, and no range check happens before the
        // operator call.
        getMessageTransportOperator().getInboxMessage(bundle.getLong(BundleFieldConst.START_INBOX_ID, 0),
                bundle.getInt(BundleFieldConst.LIMIT, 0));
    }
}
