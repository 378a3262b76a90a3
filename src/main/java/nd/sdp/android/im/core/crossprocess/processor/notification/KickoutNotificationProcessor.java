/*
 * Responds to a server kick by telling the message dispatcher singleton that the user was forced
 * offline. The bundle is not read at all.
 */
package nd.sdp.android.im.core.crossprocess.processor.notification;

import android.content.Context;
import android.os.Bundle;

import nd.sdp.android.im.core.crossprocess.processor.BaseNotificationProcessor;
import nd.sdp.android.im.core.im.MessageDispatcher;

/**
 * KickOffByServer (20025)：被服务器踢下线
 */
public class KickoutNotificationProcessor extends BaseNotificationProcessor {

    public KickoutNotificationProcessor(Context pContext, int pCode) {
        super(pContext, pCode);
    }

    @Override
    public void procNotification(Bundle bundle) {
        MessageDispatcher.instance.onForceOffLine();
    }
}
