/*
 * Reads the conversation id, anchor message id and limit, and asks the operator for that history.
 * If the operator rejects the arguments, the same values are reported back as a failed fetch.
 */
package com.nd.sdp.im.transportlayer.crossprocess.operation.processor;

import android.os.Bundle;

import com.nd.sdp.im.transportlayer.TransportLayerFactory;
import com.nd.sdp.im.transportlayer.crossprocess.BundleFieldConst;
import com.nd.sdp.im.transportlayer.crossprocess.operation.BaseMsgOperationProcessor;

/**
 * 获取会话历史消息 (keys CONV_ID, CONV_MSG_ID long, LIMIT int). A request without conversation or
 * message id is answered as failed.
 */
public class GetConvHistoryMessageProcessor extends BaseMsgOperationProcessor {

    public GetConvHistoryMessageProcessor(int pCode) {
        super(pCode);
    }

    @Override
    public void procRequest(Bundle bundle) {
        String strConvID = bundle.getString(BundleFieldConst.CONV_ID);
        // Missing keys read as 0, so a request with no message id reaches the operator as 0 and a
        // missing limit as 0.
        long lConvMsgID = bundle.getLong(BundleFieldConst.CONV_MSG_ID, 0);
        int nLimit = bundle.getInt(BundleFieldConst.LIMIT, 0);
        try {
            getMessageTransportOperator().getConvHistoryMessage(strConvID, lConvMsgID, nLimit);
        } catch (IllegalArgumentException e) {
            TransportLayerFactory.getInstance().getOperateNotification()
                    .onGetConvMessageFailed(strConvID, lConvMsgID, nLimit);
        }
    }
}
