/*
 * Builds the configuration service API for the current environment, or for the host set through
 * setHost when that host is non-empty.
 */
package com.nd.hy.android.frame.data.manager;

import android.text.TextUtils;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.nd.hy.android.frame.ElearningConfigs;
import com.nd.hy.android.frame.data.api.BizApi;

import retrofit.RestAdapter;
import retrofit.converter.JacksonConverter;

/**
 * 学院配置服务的接口入口，地址取当前环境（或组件配置的 host）
 */
public class BaseManager {

    private static String sHost;

    /**
     * 组件配置的服务地址，非空时取代环境地址
     */
    public static void setHost(String host) {
        sHost = host;
    }

    /**
     * A new adapter is built on every call, so a later setHost takes effect on the next call. No
     * client or interceptor is set, so Retrofit's defaults apply, and unknown JSON fields are
     * ignored.
     */
    public static BizApi getBizApi() {
        ObjectMapper mapper = new ObjectMapper();
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        return new RestAdapter.Builder()
                .setEndpoint(TextUtils.isEmpty(sHost) ? ElearningConfigs.PLATFORM.getBaseUrl() : sHost)
                .setConverter(new JacksonConverter(mapper))
                .build()
                .create(BizApi.class);
    }
}
