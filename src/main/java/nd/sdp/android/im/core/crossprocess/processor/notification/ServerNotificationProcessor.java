/*
 * Publishes the user online info carried in the bundle on the shared online-info subject.
 */
package nd.sdp.android.im.core.crossprocess.processor.notification;

import android.content.Context;
import android.os.Bundle;

import com.nd.sdp.core.aidl.IMOnlineInfo;
import com.nd.sdp.im.transportlayer.crossprocess.BundleFieldConst;

import nd.sdp.android.im.core.crossprocess.processor.BaseNotificationProcessor;
import nd.sdp.android.im.core.im.publishSubject.OnLineInfoPublishSubject;

/**
 * QueryUserOnlineInfoResponse (20034)：用户在线信息（ONLINE_INFO）
 */
public class ServerNotificationProcessor extends BaseNotificationProcessor {

    public ServerNotificationProcessor(Context pContext, int pCode) {
        super(pContext, pCode);
    }

    @Override
    public void procNotification(Bundle bundle) {
        IMOnlineInfo info = bundle.getParcelable(BundleFieldConst.ONLINE_INFO);
        // A missing ONLINE_INFO entry publishes nothing, so subscribers receive only non-null info
        // from this processor.
        if (info != null) {
            OnLineInfoPublishSubject.INSTANCE.onNext(info);
        }
    }
}
