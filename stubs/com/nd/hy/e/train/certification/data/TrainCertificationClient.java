// Stand-in for the training-certification data SDK (com.nd.hy.e.train.certification.data): the REST client
// of the training service; init(baseUrl) points it at the service (a setting of the app).
package com.nd.hy.e.train.certification.data;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.nd.hy.e.train.certification.data.service.api.TrainCertificationApi;
import com.nd.hy.e.train.certification.data.service.uc.UcManager;
import com.squareup.okhttp.OkHttpClient;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.client.OkClient;
import retrofit.converter.JacksonConverter;

public final class TrainCertificationClient {

    private static volatile TrainCertificationApi sApi;

    private TrainCertificationClient() {
    }

    public static void init(String baseUrl) {
        ObjectMapper mapper = new ObjectMapper()
                .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        sApi = new RestAdapter.Builder()
                .setEndpoint(baseUrl)
                .setClient(new OkClient(new OkHttpClient()))
                .setConverter(new JacksonConverter(mapper))
                .setRequestInterceptor(new RequestInterceptor() {
                    @Override
                    public void intercept(RequestFacade request) {
                        String userId = UcManager.getUserId();
                        if (userId != null) {
                            request.addQueryParam("user_id", userId);
                        }
                    }
                })
                .build()
                .create(TrainCertificationApi.class);
    }

    public static TrainCertificationApi getApi() {
        if (sApi == null) {
            throw new IllegalStateException("TrainCertificationClient.init was not called");
        }
        return sApi;
    }
}
