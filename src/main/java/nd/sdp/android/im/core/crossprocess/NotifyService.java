/*
 * Started service that receives notification Bundles and runs each one on a single background
 * thread, so they are handled one at a time in arrival order. NotificationProcessorFactory picks
 * the processor from the Bundle. The service cannot be bound.
 */
package nd.sdp.android.im.core.crossprocess;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.nd.sdp.im.transportlayer.crossprocess.notification.INotificationProcessor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import nd.sdp.android.im.core.crossprocess.processor.NotificationProcessorFactory;

/**
 * 接收传输层的通知（action com.nd.sdp.im.notify，CODE = NotificationCode），按到达顺序在后台线程上交给对应的处理器
 */
public class NotifyService extends Service {

    private static final String TAG = "NotifyService";
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        final Bundle bundle = intent == null ? null : intent.getExtras();
        if (bundle != null) {
            mExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        INotificationProcessor processor = NotificationProcessorFactory.getInstance().findProcessor(bundle);
                        if (processor == null) {
                            // A code with no processor is logged and dropped.
                            Log.w(TAG, "no processor for code " + bundle.getInt("CODE"));
                        } else {
                            processor.procNotification(bundle);
                        }
                    } catch (RuntimeException e) {
                        Log.e(TAG, "notification " + bundle.getInt("CODE") + " failed", e);
                    }
                }
            });
        }
        // After the service is killed, the system does not restart it just to deliver a null
        // intent.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        // Notifications already queued still run; new ones are rejected.
        mExecutor.shutdown();
        super.onDestroy();
    }
}
