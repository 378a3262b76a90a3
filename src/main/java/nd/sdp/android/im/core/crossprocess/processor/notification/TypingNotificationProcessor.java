/*
 * Logs a failed inbox fetch together with the inbox id it started from, and does nothing else; no
 * retry is scheduled here.
 */
package nd.sdp.android.im.core.crossprocess.processor.notification;

import android.content.Context;
import android.os.Bundle;

import android.util.Log;

import com.nd.sdp.im.transportlayer.crossprocess.BundleFieldConst;

import nd.sdp.android.im.core.crossprocess.processor.BaseNotificationProcessor;

/**
 * GetInboxMsgFailed (20031)：离线消息拉取失败，下次登录时重新拉取
 */
public class TypingNotificationProcessor extends BaseNotificationProcessor {

    public TypingNotificationProcessor(Context pContext, int pCode) {
        super(pContext, pCode);
    }

    @Override
    public void procNotification(Bundle bundle) {
        // A missing START_INBOX_ID is logged as 0.
        Log.w("IMNotification", "inbox fetch from " + bundle.getLong(BundleFieldConst.START_INBOX_ID) + " failed");
    }
}
