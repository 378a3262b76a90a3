/*
 * Adds no behavior of its own. It inherits the token-error handling, which logs the code and
 * forces the user offline.
 */
package nd.sdp.android.im.core.crossprocess.processor.notification;

import android.content.Context;

/**
 * TokenExpired (20005)：按被迫下线通知
 */
public class DisconnectNotificationProcessor extends TokenErrorNotificationProcessor {

    public DisconnectNotificationProcessor(Context pContext, int pCode) {
        super(pContext, pCode);
    }
}
