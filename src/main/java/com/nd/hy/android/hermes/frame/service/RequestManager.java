/*
 * Base for request managers that binds the application context, rather than the caller's, to the
 * RequestService subclass that handles requests.
 */
package com.nd.hy.android.hermes.frame.service;

import android.content.Context;

/**
 * 请求管理器：绑定应用上下文与处理请求的服务类型
 */
public abstract class RequestManager {

    protected final Context mContext;
    protected final Class<? extends RequestService> mRequestService;

    protected RequestManager(Context context, Class<? extends RequestService> requestService) {
        mContext = context.getApplicationContext();
        mRequestService = requestService;
    }
}
