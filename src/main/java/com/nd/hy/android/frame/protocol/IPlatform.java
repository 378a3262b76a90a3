package com.nd.hy.android.frame.protocol;

/**
 * 学院配置服务的环境
 */
public interface IPlatform {

    /**
     * 服务地址
     */
    String getBaseUrl();
}
