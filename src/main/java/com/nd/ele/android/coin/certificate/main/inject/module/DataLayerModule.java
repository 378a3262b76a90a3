/*
 * Dagger module that builds the Retrofit gateway client and the DataLayer around it, each scoped
 * as a singleton of the component.
 */
package com.nd.ele.android.coin.certificate.main.inject.module;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.nd.ele.android.coin.certificate.data.config.CoinCertificateDataConfig;
import com.nd.ele.android.coin.certificate.data.service.DataLayer;
import com.squareup.okhttp.OkHttpClient;

import javax.inject.Singleton;

import dagger.Module;
import dagger.Provides;
import retrofit.RestAdapter;
import retrofit.client.OkClient;
import retrofit.converter.JacksonConverter;

/**
 * 数据层：网关地址取自 CoinCertificateDataConfig
 */
@Module
public class DataLayerModule {

    @Provides
    @Singleton
    DataLayer.RemoteDataSource provideRemoteDataSource() {
        // The mapper ignores unknown properties too, on top of the annotations on the model
        // classes.
        ObjectMapper mapper = new ObjectMapper()
                .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        // The config is read when the remote source is first provided. If setInstance was never
        // called this throws a NullPointerException, and a config set later is not picked up by
        // the same component.
        return new RestAdapter.Builder()
                .setEndpoint(CoinCertificateDataConfig.getInstance().getBaseUrl())
                .setClient(new OkClient(new OkHttpClient()))
                .setConverter(new JacksonConverter(mapper))
                .build()
                .create(DataLayer.RemoteDataSource.class);
    }

    @Provides
    @Singleton
    DataLayer provideDataLayer(DataLayer.RemoteDataSource remoteDataSource) {
        return new DataLayer(remoteDataSource);
    }
}
