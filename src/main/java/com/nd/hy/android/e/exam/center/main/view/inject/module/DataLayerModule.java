/*
 * Supplies the exam-center REST service and the DataLayer that wraps it. The service is built with
 * Retrofit's RestAdapter, and provideDataLayer takes it as its only dependency. Both are
 * @Singleton, so within the one component each is built once.
 */
package com.nd.hy.android.e.exam.center.main.view.inject.module;

import com.nd.hy.android.commons.data.ObjectMapperUtils;
import com.nd.hy.android.e.exam.center.data.service.DataLayer;
import com.nd.hy.android.ele.exam.data.config.ExamDataConfig;
import com.nd.smartcan.accountclient.CurrentUser;
import com.nd.smartcan.accountclient.UCManager;
import com.squareup.okhttp.OkHttpClient;

import javax.inject.Singleton;

import dagger.Module;
import dagger.Provides;
import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.client.OkClient;
import retrofit.converter.JacksonConverter;

/**
 * 考试中心接口: 与考试组件使用同一考试服务
 */
@Module
public class DataLayerModule {

    @Provides
    @Singleton
    DataLayer.ExamCenterService provideExamService() {
        // The base URL is read from ExamDataConfig only when the service is first built, so a
        // later change to that config does not reach this service.
        return new RestAdapter.Builder()
                .setEndpoint(ExamDataConfig.getInstance().getBaseUrl())
                .setConverter(new JacksonConverter(ObjectMapperUtils.getMapperInstance()))
                .setRequestInterceptor(new RequestInterceptor() {
                    // Runs before every request, so the user id comes from whoever is logged in at
                    // the moment of each call, not at build time.
                    @Override
                    public void intercept(RequestFacade request) {
                        CurrentUser currentUser = UCManager.getInstance().getCurrentUser();
                        // With no current user, or a user object that is null, the request goes
                        // out with no X-User-Id header.
                        if (currentUser != null && currentUser.getUser() != null) {
                            request.addHeader("X-User-Id", String.valueOf(currentUser.getUser().getUid()));
                        }
                    }
                })
                .setClient(new OkClient(new OkHttpClient()))
                .build()
                .create(DataLayer.ExamCenterService.class);
    }

    @Provides
    @Singleton
    DataLayer provideDataLayer(DataLayer.ExamCenterService examService) {
        return new DataLayer(examService);
    }
}
