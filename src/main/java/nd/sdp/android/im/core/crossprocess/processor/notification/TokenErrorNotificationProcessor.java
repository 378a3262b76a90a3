/*
 * Shared handling for token problems. The shown subclasses add only constructors. Each logs a
 * warning with its notification code, then has the message dispatcher treat the user as forced
 * offline.
 */
package nd.sdp.android.im.core.crossprocess.processor.notification;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import nd.sdp.android.im.core.crossprocess.processor.BaseNotificationProcessor;
import nd.sdp.android.im.core.im.MessageDispatcher;

/**
 * 令牌无效、过期等：IM 无法登录，按被迫下线通知
 */
public abstract class TokenErrorNotificationProcessor extends BaseNotificationProcessor {

    public TokenErrorNotificationProcessor(Context pContext, int pCode) {
        super(pContext, pCode);
    }

    @Override
    public void procNotification(Bundle bundle) {
        Log.w("IMNotification", "token error " + getCode());
        MessageDispatcher.instance.onForceOffLine();
    }
}
