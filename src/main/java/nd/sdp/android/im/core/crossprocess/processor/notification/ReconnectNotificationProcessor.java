/*
 * Reads the list of read cursors from the bundle and only logs, at debug level, the last read
 * message id for each conversation. No local conversation or message state is changed.
 */
package nd.sdp.android.im.core.crossprocess.processor.notification;

import android.content.Context;
import android.os.Bundle;

import android.util.Log;

import com.nd.sdp.core.aidl.ConvReadCursor;
import com.nd.sdp.im.transportlayer.crossprocess.BundleFieldConst;

import java.util.ArrayList;

import nd.sdp.android.im.core.crossprocess.processor.BaseNotificationProcessor;

/**
 * MessageRead (20024)：对方已读到的位置（CURSORS）
 */
public class ReconnectNotificationProcessor extends BaseNotificationProcessor {

    public ReconnectNotificationProcessor(Context pContext, int pCode) {
        super(pContext, pCode);
    }

    @Override
    public void procNotification(Bundle bundle) {
        ArrayList<ConvReadCursor> cursors = bundle.getParcelableArrayList(BundleFieldConst.CURSORS);
        // The cursor list may be absent, in which case nothing is logged.
        if (cursors != null) {
            for (ConvReadCursor cursor : cursors) {
                Log.d("IMNotification", "read up to " + cursor.lastReadMsgId + " in " + cursor.conversationId);
            }
        }
    }
}
