package com.nd.sdp.android.mutual.frame.service.api;

import android.util.Log;

import com.nd.hy.android.commons.data.ObjectMapperUtils;
import com.squareup.okhttp.OkHttpClient;

import retrofit.RestAdapter;
import retrofit.client.OkClient;

/**
 * 封装Retrofit OkHttpClient的基础设置
 */
public class BizClientBuilder {



    private static BizClientBuilder sBuilder;

    private static final String TAG = "mutual_base";

    private RestAdapter.Builder mAdapterBuilder;

    /**
     * Every caller gets the same builder, so a setting one caller changes on it is seen by all
     * later callers.
     */
    public static BizClientBuilder getmInstance(){
        if (sBuilder == null){
            sBuilder = new BizClientBuilder();
        }
        return sBuilder;
    }


    private BizClientBuilder(){

        if (mAdapterBuilder == null){

            // FULL logging writes each request and response, with headers and bodies, to logcat
            // under mutual_base, only when that tag is loggable at DEBUG. The converter reads
            // error bodies when normal parsing fails.
            mAdapterBuilder = new RestAdapter.Builder()
                    .setClient(new OkClient(new OkHttpClient()))
                    .setLog(new LogcatLog())
                    .setConverter(new ErrorAwareJacksonConverter(ObjectMapperUtils.getMapperInstance()))
                    .setLogLevel(Log.isLoggable(TAG, Log.DEBUG)
                            ? RestAdapter.LogLevel.FULL : RestAdapter.LogLevel.NONE);
        }
    }

    public RestAdapter.Builder getAdapterBuilder(){
        return mAdapterBuilder;
    }

    private static class LogcatLog implements RestAdapter.Log {
        @Override
        public void log(String s) {
            Log.d(TAG, s);
        }
    }
}
