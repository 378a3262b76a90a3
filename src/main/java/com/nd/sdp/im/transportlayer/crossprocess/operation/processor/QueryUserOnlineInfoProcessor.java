/*
 * Passes the UIDS list from the request to the operator's online-status query for those users.
 */
package com.nd.sdp.im.transportlayer.crossprocess.operation.processor;

import android.os.Bundle;

import com.nd.sdp.im.transportlayer.crossprocess.BundleFieldConst;
import com.nd.sdp.im.transportlayer.crossprocess.operation.BaseMsgOperationProcessor;

/**
 * 查询用户在线信息 (key UIDS, a string list)
 */
public class QueryUserOnlineInfoProcessor extends BaseMsgOperationProcessor {

    public QueryUserOnlineInfoProcessor(int pCode) {
        super(pCode);
    }

    @Override
    public void procRequest(Bundle bundle) {
        // The list is passed unchecked; it is null when UIDS is missing.
        getMessageTransportOperator().queryUserOnlineInfo(bundle.getStringArrayList(BundleFieldConst.UIDS));
    }
}
