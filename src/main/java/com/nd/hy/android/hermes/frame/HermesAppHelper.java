/*
 * Drives application startup and shutdown for a subclass. create runs onInitialize on the calling
 * thread and times it, then afterInit runs the delegate's async work and afterCreate on a
 * SafeAsyncTask. When that task finishes, with or without an exception, it posts a sticky ready
 * event, marks the context ready and starts doInBackground in a second task. sAppDelegate is
 * static, so all helper instances share one delegate.
 */
package com.nd.hy.android.hermes.frame;

import android.content.Context;

import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.commons.util.SafeAsyncTask;
import com.nd.hy.android.commons.util.time.Timer;
import com.nd.hy.android.hermes.frame.base.AppContextUtil;
import com.nd.hy.android.hermes.frame.base.HermesLogger;
import com.nd.hy.android.hermes.frame.service.RequestManager;

public abstract class HermesAppHelper {

    /**
     * Threshold in milliseconds; a longer onInitialize is logged at error level instead of debug.
     */
    private static final int LIMIT_COST_TIME = 10;
    private static AppDelegate sAppDelegate  = new AppDelegate();

    public void create(final Context context) {
        final long cost = Timer.compute(new Runnable() {
            @Override
            public void run() {
                onInitialize(context);
            }
        });
        // Starts after onInitialize returns but does not wait for the async work, so create
        // returns before afterCreate finishes.
        afterInit();
        if (cost > LIMIT_COST_TIME) {
            HermesLogger.E.print("onInitialize cost time(ms): " + cost);
        } else {
            HermesLogger.D.print("onInitialize cost time(ms): " + cost);
        }
    }

    private void afterInit() {
        new SafeAsyncTask<Void>() {
            @Override
            public Void call() throws Exception {
                sAppDelegate.workOnAsyncTask();
                afterCreate();
                return null;
            }

            @Override
            protected void onFinally() throws RuntimeException {
                // Runs after success or failure, so the ready event and flag are set even when
                // afterCreate throws.
                super.onFinally();
                EventBus.postEventSticky("sGlobalEventApplicationIsReady");
                AppContextUtil.setIsReady(true);
                startBackgroundTask();
            }

            @Override
            protected void onException(Exception e) throws RuntimeException {
                super.onException(e);
                HermesLogger.E.print(e);
            }
        }.execute();
    }

    /**
     * 后台任务
     *
     */
    private void startBackgroundTask() {
        new SafeAsyncTask<Void>() {
            @Override
            public Void call() throws Exception {
                doInBackground();
                return null;
            }
        }.execute();
    }

    /**
     * 异步任务
     *
     */
    protected abstract void afterCreate();


    /**
     * 启动初始化
     *
     */
    protected void onInitialize(Context ctx) {
        // Passes a null RequestManager to the delegate.
        onInitialize(ctx, null);
    }

    /**
     * 初始化AppDelegate
     *
     */
    protected void onInitialize(Context ctx, RequestManager manager) {
        sAppDelegate.onCreate(ctx, manager);
    }

    /**
     * 后台任务
     *
     */
    protected void doInBackground() {
        //used by sub class
    }


    /**
     * 销毁，先回调onDestroy
     *
     */
    public void destroy() {
        // Subclass cleanup runs before the shared delegate is destroyed.
        onDestroy();
        sAppDelegate.destroy();
    }

    /**
     * 退出应用
     *
     */
    public void exit() {
        AppDelegate.exit();
    }


    /**
     * destroy时回调
     *
     */
    protected abstract void onDestroy();
}
