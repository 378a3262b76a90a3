/*
 * Passes the CONV_IDS list from the request to the operator's batch read-cursor query.
 */
package com.nd.sdp.im.transportlayer.crossprocess.operation.processor;

import android.os.Bundle;

import com.nd.sdp.im.transportlayer.crossprocess.BundleFieldConst;
import com.nd.sdp.im.transportlayer.crossprocess.operation.BaseMsgOperationProcessor;

/**
 * 批量获取会话已读游标 (key CONV_IDS, a string list)
 */
public class GetConvReadCursorBatchProcessor extends BaseMsgOperationProcessor {

    public GetConvReadCursorBatchProcessor(int pCode) {
        super(pCode);
    }

    @Override
    public void procRequest(Bundle bundle) {
        // The list is not checked here: it is null when CONV_IDS is missing and goes on as an
        // empty list when empty.
        getMessageTransportOperator().getConvReadCursorBatch(bundle.getStringArrayList(BundleFieldConst.CONV_IDS));
    }
}
