/*
 * Holds one process-wide ApiService built from a base URL, and maps each local table to a change
 * Uri that loaders watch. init must run before getInstance, which returns null until then; a later
 * init replaces the instance.
 */
package com.nd.hy.android.elearning.compulsory.data;

import android.net.Uri;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.nd.hy.android.elearning.compulsory.data.excption.BasicErrorHandler;
import com.nd.hy.android.elearning.compulsory.data.service.ApiService;
import com.nd.hy.android.elearning.compulsory.data.service.api.ClientApi;
import com.raizlabs.android.dbflow.config.FlowManager;

import retrofit.RestAdapter;
import retrofit.converter.JacksonConverter;

/**
 * 必修模块数据层：服务地址由组件配置给出；本地表变化时通知对应 Uri
 */
public class DataLayer {

    private static DataLayer sInstance;

    private final ApiService mApiService;

    private DataLayer(ApiService apiService) {
        mApiService = apiService;
    }

    /**
     * Unknown JSON fields are ignored so extra server fields do not break parsing, and every REST
     * failure passes through BasicErrorHandler, so subscribers receive a BizException.
     */
    public static void init(String baseUrl) {
        ObjectMapper mapper = new ObjectMapper()
                .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint(baseUrl)
                .setConverter(new JacksonConverter(mapper))
                .setErrorHandler(new BasicErrorHandler())
                .build();
        sInstance = new DataLayer(new ApiService(restAdapter.create(ClientApi.class)));
    }

    public static DataLayer getInstance() {
        return sInstance;
    }

    public ApiService getApiService() {
        return mApiService;
    }

    /**
     * 表的变化通知地址：dbflow://表名
     */
    public static Uri getNotificationUri(Class<?> modelClass) {
        return Uri.parse("dbflow://" + FlowManager.getModelAdapter(modelClass).getTableName());
    }

    public static void notifyChange(Class<?> modelClass) {
        // A null observer argument notifies every observer of the Uri, so each loader watching
        // this table reloads.
        FlowManager.getContext().getContentResolver().notifyChange(getNotificationUri(modelClass), null);
    }
}
