/*
 * Logs a transport-layer exception reported in the bundle as a warning and takes no other action.
 */
package nd.sdp.android.im.core.crossprocess.processor.notification;

import android.content.Context;
import android.os.Bundle;

import android.util.Log;

import com.nd.sdp.im.transportlayer.crossprocess.BundleFieldConst;

import nd.sdp.android.im.core.crossprocess.processor.BaseNotificationProcessor;

/**
 * TransportException (20037)：传输层异常，写入日志
 */
public class DeviceNotificationProcessor extends BaseNotificationProcessor {

    public DeviceNotificationProcessor(Context pContext, int pCode) {
        super(pContext, pCode);
    }

    @Override
    public void procNotification(Bundle bundle) {
        // Bundle.get returns whatever object is stored, so concatenation prints its toString, or
        // null when the key is absent.
        Log.w("IMNotification", "transport exception: " + bundle.get(BundleFieldConst.TRANSPORT_EXCEPTION));
    }
}
