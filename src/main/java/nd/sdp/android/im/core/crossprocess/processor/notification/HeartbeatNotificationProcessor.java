/*
 * Declares no behavior of its own and relies entirely on the inherited token-error handling, which
 * forces the user offline.
 */
package nd.sdp.android.im.core.crossprocess.processor.notification;

import android.content.Context;

/**
 * TokenInvalidTimeStamp (20003)：按被迫下线通知
 */
public class HeartbeatNotificationProcessor extends TokenErrorNotificationProcessor {

    public HeartbeatNotificationProcessor(Context pContext, int pCode) {
        super(pContext, pCode);
    }
}
