/*
 * Forwards a connection-status change to the message dispatcher, converting the integer status in
 * the bundle into the SDK connection status type.
 */
package nd.sdp.android.im.core.crossprocess.processor.notification;

import android.content.Context;
import android.os.Bundle;

import com.nd.sdp.im.transportlayer.crossprocess.BundleFieldConst;

import nd.sdp.android.im.core.crossprocess.processor.BaseNotificationProcessor;
import nd.sdp.android.im.core.im.MessageDispatcher;
import nd.sdp.android.im.sdk.im.enumConst.IMConnectionStatus;

/**
 * ConnectionStatusChange (20020)：连接状态（STATUS）
 */
public class LoginNotificationProcessor extends BaseNotificationProcessor {

    public LoginNotificationProcessor(Context pContext, int pCode) {
        super(pContext, pCode);
    }

    @Override
    public void procNotification(Bundle bundle) {
        // A missing STATUS entry reads as 0. How 0 or any unknown value maps is decided by
        // IMConnectionStatus.getType.
        MessageDispatcher.instance.onIMConnectionStatusChanged(
                IMConnectionStatus.getType(bundle.getInt(BundleFieldConst.STATUS)));
    }
}
