/*
 * Handles send requests: procRequest takes a BaseSdpMessage from the bundle via getMessage and
 * passes it to the message transport operator's sendMessage; a null bundle or null message is
 * ignored and nothing is sent.
 */
package com.nd.sdp.im.transportlayer.crossprocess.operation.processor;

import android.os.Bundle;

import com.nd.sdp.core.aidl.BaseSdpMessage;
import com.nd.sdp.im.transportlayer.crossprocess.operation.BaseMsgOperationProcessor;

public class SendMessageProcessor extends BaseMsgOperationProcessor {

    public SendMessageProcessor(int pCode) {
        super(pCode);

    }

    @Override
    public void procRequest(Bundle bundle) {
        if (bundle != null) {
            BaseSdpMessage carrierMsg = getMessage(bundle);
            if (carrierMsg != null) {
                getMessageTransportOperator().sendMessage(carrierMsg);
            }
        }


    }

}
