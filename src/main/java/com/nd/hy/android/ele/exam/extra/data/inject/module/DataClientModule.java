/*
 * Dagger module that assembles the Retrofit 1 client for the exam-list service. Each piece is a
 * singleton: a debug logger, a Jackson converter using the shared mapper, a request interceptor, a
 * BasicErrorHandler and an OkHttp client. provideClientApi takes all five pieces and returns an
 * ExamClientApi proxy whose endpoint comes from ExamDataConfig at the time it is built.
 */
package com.nd.hy.android.ele.exam.extra.data.inject.module;

import android.util.Log;

import com.nd.hy.android.commons.data.ObjectMapperUtils;
import com.nd.hy.android.ele.exam.data.common.BasicErrorHandler;
import com.nd.hy.android.ele.exam.data.config.ExamDataConfig;
import com.nd.hy.android.ele.exam.extra.data.service.api.ExamClientApi;
import com.nd.smartcan.accountclient.UCManager;
import com.nd.smartcan.accountclient.CurrentUser;
import com.squareup.okhttp.OkHttpClient;

import java.util.Locale;

import javax.inject.Singleton;

import dagger.Module;
import dagger.Provides;
import retrofit.ErrorHandler;
import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.client.Client;
import retrofit.client.OkClient;
import retrofit.converter.Converter;
import retrofit.converter.JacksonConverter;

/**
 * 考试服务的 Retrofit 客户端: 域名取自 ExamDataConfig, 请求头带当前用户
 */
@Module
public class DataClientModule {

    private static final String TAG = "ExamData";

    @Provides
    @Singleton
    RestAdapter.Log providerLog() {
        // Retrofit's log lines go to Logcat at debug level under the tag "ExamData".
        return new RestAdapter.Log() {
            @Override
            public void log(String message) {
                Log.d(TAG, message);
            }
        };
    }

    @Provides
    @Singleton
    Converter provideConverter() {
        return new JacksonConverter(ObjectMapperUtils.getMapperInstance());
    }

    @Provides
    @Singleton
    RequestInterceptor provideRequestInterceptor() {
        // The interceptor runs on every request, so the headers always reflect the user and locale
        // at the moment the request is sent.
        return new RequestInterceptor() {
            @Override
            public void intercept(RequestFacade request) {
                CurrentUser currentUser = UCManager.getInstance().getCurrentUser();
                // The X-User-Id header is added only when a user with user data is logged in;
                // otherwise the request goes out without it.
                if (currentUser != null && currentUser.getUser() != null) {
                    request.addHeader("X-User-Id", String.valueOf(currentUser.getUser().getUid()));
                }
                // The default locale is read on each request. For example, language "zh" with
                // country "CN" gives "zh-CN", and language "en" with an empty country gives just
                // "en".
                Locale locale = Locale.getDefault();
                request.addHeader("Accept-Language", locale.getCountry().isEmpty()
                        ? locale.getLanguage() : locale.getLanguage() + "-" + locale.getCountry());
            }
        };
    }

    @Provides
    @Singleton
    ErrorHandler provideErrorHandler() {
        return new BasicErrorHandler();
    }

    @Provides
    @Singleton
    Client provideClient() {
        return new OkClient(new OkHttpClient());
    }

    @Provides
    @Singleton
    ExamClientApi provideClientApi(RestAdapter.Log log, Converter converter, RequestInterceptor requestInterceptor,
                                ErrorHandler errorHandler, Client client) {
        // The endpoint is read from ExamDataConfig here; if it is not yet set, the adapter gets
        // whatever that config returns. BASIC log level logs the request line and response status
        // but not the headers or body.
        return new RestAdapter.Builder()
                .setEndpoint(ExamDataConfig.getInstance().getBaseUrl())
                .setLog(log)
                .setLogLevel(RestAdapter.LogLevel.BASIC)
                .setConverter(converter)
                .setRequestInterceptor(requestInterceptor)
                .setErrorHandler(errorHandler)
                .setClient(client)
                .build()
                .create(ExamClientApi.class);
    }
}
