/*
 * Models a deployment environment as the prefix that request addresses are built on.
 */
package com.nd.sdp.android.opencourses.protocol;

public interface IPlatform {
    /**
     * 返回请求地址的前缀
     *
     * @return 请求地址的前缀
     */
    String getBaseUrl();
}
