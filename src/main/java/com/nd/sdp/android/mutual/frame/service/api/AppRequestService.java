/*
 * Keeps one static RequestManager that sends requests to this service class; getRequestManager
 * creates it through init on first use, and later callers share that instance.
 */
package com.nd.sdp.android.mutual.frame.service.api;

import android.content.Context;

import com.nd.hy.android.hermes.frame.service.RequestManager;
import com.nd.hy.android.hermes.frame.service.RequestService;

/**
 * 互动基础模块
 * 管理Service
 */

public class AppRequestService extends RequestService {

    private static RequestManager sRequestManager;

    public AppRequestService() {
        super();
    }


    /**
     * 初始化RequestManager
     */
    public static synchronized void init(Context ctx) {
        // Each call replaces the stored manager, so calling init again drops the one built before.
        sRequestManager = new AppRequestManager(ctx, AppRequestService.class);
    }

    /**
     * 返回RequestManager，未初始化时先初始化
     * @param ctx
     * @return
     */
    public static RequestManager getRequestManager(Context ctx) {
        if (sRequestManager == null) {
            // Once a manager exists, the ctx argument of later calls is ignored.
            init(ctx);
        }
        return sRequestManager;
    }

    /**
     * 请求管理器
     */
    private static class AppRequestManager extends RequestManager {


        protected AppRequestManager(Context context, Class<? extends RequestService> requestService) {
            super(context, requestService);
        }

    }
}
