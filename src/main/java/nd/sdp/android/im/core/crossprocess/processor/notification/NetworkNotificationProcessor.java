/*
 * Adds no behavior and inherits the token-error handling, which logs the code and forces the user
 * offline.
 */
package nd.sdp.android.im.core.crossprocess.processor.notification;

import android.content.Context;

/**
 * TokenUnavailable (20004)：按被迫下线通知
 */
public class NetworkNotificationProcessor extends TokenErrorNotificationProcessor {

    public NetworkNotificationProcessor(Context pContext, int pCode) {
        super(pContext, pCode);
    }
}
