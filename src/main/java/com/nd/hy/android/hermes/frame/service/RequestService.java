package com.nd.hy.android.hermes.frame.service;

/**
 * 请求服务基类，由 RequestManager 按类型管理
 */
public class RequestService {

    public RequestService() {
    }
}
