/*
 * Reports a failed recall: sendNotification puts the inherited msg under "MSG" in a bundle from
 * genBundle, wraps it in the intent from genIntent and starts that service through the context.
 */
package com.nd.sdp.im.transportlayer.crossprocess.notification;

import android.content.Intent;
import android.os.Bundle;

import com.nd.sdp.core.aidl.BaseSdpMessage;

public class RecallMessageFailed extends BaseMessageNotification {
    public RecallMessageFailed(BaseSdpMessage pMsg) {
        super(pMsg);
    }

    @Override
    public void sendNotification() {
        Intent in = genIntent();
        Bundle bundle = genBundle(20033);
        bundle.putParcelable("MSG", msg);
        in.putExtras(bundle);
        this.getContext().startService(in);
    }
}
