/*
 * Delivers a recall result to a service: the message goes under "MSG" and the error text under
 * "ERR_MSG" in one bundle, sent as intent extras via startService.
 */
package com.nd.sdp.im.transportlayer.crossprocess.notification;

import android.content.Intent;
import android.os.Bundle;

import com.nd.sdp.core.aidl.BaseSdpMessage;

public class RecallMessageResponse extends BaseMessageNotification {
    /**
     * Overwritten by the constructor, so the value sent is always the caller's strErrMsg, null
     * included.
     */
    private String mErrorMsg = "";

    public RecallMessageResponse(BaseSdpMessage msg, String strErrMsg) {
        super(msg);
        mErrorMsg = strErrMsg;
    }

    @Override
    public void sendNotification() {
        Intent in = genIntent();
        Bundle bundle = genBundle(20032);
        bundle.putParcelable("MSG", msg);
        bundle.putString("ERR_MSG", mErrorMsg);
        in.putExtras(bundle);
        this.getContext().startService(in);
    }
}
