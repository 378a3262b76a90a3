/*
 * Carries a user's online-status result to another component: sendNotification stores the
 * IMOnlineInfo under "ONLINE_INFO" in a bundle from genBundle, attaches it to the intent from
 * genIntent and starts that service.
 */
package com.nd.sdp.im.transportlayer.crossprocess.notification;

import android.content.Intent;
import android.os.Bundle;

import com.nd.sdp.core.aidl.IMOnlineInfo;

public class QueryUserOnlineInfoResponse extends BaseNotification {
    private IMOnlineInfo mOnlineInfo = null;


    public QueryUserOnlineInfoResponse(IMOnlineInfo info) {
        mOnlineInfo = info;
    }

    @Override
    public void sendNotification() {
        Intent in = genIntent();
        Bundle bundle = genBundle(20034);
        bundle.putParcelable("ONLINE_INFO", mOnlineInfo);
        in.putExtras(bundle);
        this.getContext().startService(in);
    }
}
