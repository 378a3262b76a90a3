/*
 * Keeps the request manager and sets up AppContextUtil when the app starts. onCreate stores the
 * application context but does not mark the app ready. destroy and the static exit both drop the
 * manager and clear the ready flag, so either one can end a session.
 */
package com.nd.hy.android.hermes.frame;

import android.content.Context;

import com.nd.hy.android.hermes.frame.base.AppContextUtil;
import com.nd.hy.android.hermes.frame.service.RequestManager;

/**
 * 应用代理：保存应用上下文与请求管理器，HermesAppHelper 创建、销毁时调用
 */
public class AppDelegate {

    private static RequestManager sRequestManager;

    public AppDelegate() {
    }

    public void onCreate(Context context, RequestManager manager) {
        AppContextUtil.init(context);
        sRequestManager = manager;
    }

    /**
     * 后台初始化工作（在异步任务中执行）
     */
    public void workOnAsyncTask() {
    }

    public void destroy() {
        sRequestManager = null;
        AppContextUtil.setIsReady(false);
    }

    public static void exit() {
        sRequestManager = null;
        AppContextUtil.setIsReady(false);
    }
}
