/*
 * Builds the Retrofit proxy for the evaluation service and the DataLayer around it, each marked
 * singleton. provideDataLayer receives the service that provideEvaluationService returns.
 */
package com.nd.hy.android.ele.evaluation.view.inject.module;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.nd.hy.android.ele.evaluation.config.EleEvaluationConfig;
import com.nd.hy.android.ele.evaluation.service.DataLayer;
import com.nd.hy.android.ele.evaluation.utils.UCManagerUtil;
import com.squareup.okhttp.OkHttpClient;

import javax.inject.Singleton;

import dagger.Module;
import dagger.Provides;
import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.client.OkClient;
import retrofit.converter.JacksonConverter;

/**
 * 数据层：评价服务地址取自 EleEvaluationConfig，每个请求附上当前用户
 */
@Module
public class DataLayerModule {

    @Provides
    @Singleton
    DataLayer.EvaluationService provideEvaluationService() {
        // Unknown JSON fields are skipped instead of failing the parse, so extra server fields
        // don't break responses.
        ObjectMapper mapper = new ObjectMapper()
                .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        return new RestAdapter.Builder()
                .setEndpoint(EleEvaluationConfig.getInstance().getBaseUrl())
                .setClient(new OkClient(new OkHttpClient()))
                .setConverter(new JacksonConverter(mapper))
                .setRequestInterceptor(new RequestInterceptor() {
                    @Override
                    public void intercept(RequestFacade request) {
                        // Read on every request, so a later login still applies; with no user the
                        // request goes out without the parameter.
                        String userId = UCManagerUtil.getUserId();
                        if (userId != null) {
                            request.addQueryParam("user_id", userId);
                        }
                    }
                })
                .build()
                .create(DataLayer.EvaluationService.class);
    }

    @Provides
    @Singleton
    DataLayer provideDataLayer(DataLayer.EvaluationService evaluationService) {
        return new DataLayer(evaluationService);
    }
}
