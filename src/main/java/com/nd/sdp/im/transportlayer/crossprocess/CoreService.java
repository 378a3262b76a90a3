package com.nd.sdp.im.transportlayer.crossprocess;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.nd.sdp.im.transportlayer.TransportLayerFactory;
import com.nd.sdp.im.transportlayer.Utils.TransportLogUtils;
import com.nd.sdp.im.transportlayer.crossprocess.operation.IOperationProcessor;
import com.nd.sdp.im.transportlayer.crossprocess.operation.OperationProcessorFactory;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 核心服务: takes the IM SDK's requests (Intent extras with CODE = an OperationCode) and carries
 * them out in order on its own thread. The results go back as notifications (action
 * com.nd.sdp.im.notify). Started again by the system after it was stopped, it tells the SDK to
 * start IM again (RestartIM).
 */
public class CoreService extends Service {
    public static final String TAG = "CoreService";
    private final ExecutorService mRequestExecutor = Executors.newSingleThreadExecutor();

    @Override
    public void onCreate() {
        super.onCreate();
        TransportLayerFactory.getInstance().setAppContext(getApplication());
        // Built here once, before any request thread reaches the factories.
        TransportLayerFactory.getInstance().getTransportManager();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null) {
            TransportLayerFactory.getInstance().getOperateNotification().onRestartIM();
            return START_STICKY;
        }
        final Bundle bundle = intent.getExtras();
        if (bundle != null) {
            mRequestExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    IOperationProcessor processor = OperationProcessorFactory.getInstance().getProcessor(bundle);
                    if (processor == null) {
                        TransportLogUtils.UploadLogE(TAG, "No processor for code " + bundle.getInt(BundleFieldConst.CODE));
                        return;
                    }
                    processor.procRequest(bundle);
                }
            });
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        mRequestExecutor.shutdown();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
