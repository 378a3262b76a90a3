/*
 * Adds no behavior of its own; every notification it receives is handled exactly as
 * TokenErrorNotificationProcessor handles it.
 */
package nd.sdp.android.im.core.crossprocess.processor.notification;

import android.content.Context;

/**
 * TokenInvalid (20002)：按被迫下线通知
 */
public class AuthNotificationProcessor extends TokenErrorNotificationProcessor {

    public AuthNotificationProcessor(Context pContext, int pCode) {
        super(pContext, pCode);
    }
}
