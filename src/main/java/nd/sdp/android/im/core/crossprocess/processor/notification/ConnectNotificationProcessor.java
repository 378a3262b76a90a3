/*
 * Reacts to this notification by asking the IM manager singleton to reconnect. The bundle is never
 * read, so any extras sent with the notification have no effect.
 */
package nd.sdp.android.im.core.crossprocess.processor.notification;

import android.content.Context;
import android.os.Bundle;

import nd.sdp.android.im.core.crossprocess.processor.BaseNotificationProcessor;
import nd.sdp.android.im.sdk._IMManager;

/**
 * RestartIM (20001)：核心服务重新启动后，重新启动 IM
 */
public class ConnectNotificationProcessor extends BaseNotificationProcessor {

    public ConnectNotificationProcessor(Context pContext, int pCode) {
        super(pContext, pCode);
    }

    @Override
    public void procNotification(Bundle bundle) {
        _IMManager.instance.reconnect();
    }
}
