/*
 * Wraps the Retrofit interface for the coin certificate gateway and hands it to callers.
 * RemoteDataSource declares the three calls, and their paths are relative to the endpoint that
 * DataLayerModule takes from CoinCertificateDataConfig. Each call returns an Observable, so no
 * request is sent until someone subscribes, and the presenters in this module choose the threads.
 */
package com.nd.ele.android.coin.certificate.data.service;

import com.nd.ele.android.coin.certificate.data.model.UseCoinCertificateParam;
import com.nd.ele.android.coin.certificate.data.model.UserCoinCertificate;

import java.util.List;

import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.Query;
import rx.Observable;

/**
 * 数据层：电子币凭证网关
 */
public class DataLayer {

    /**
     * Dagger supplies the singleton remote source through the constructor, and the field never
     * changes after that.
     */
    private final RemoteDataSource mRemoteDataSource;

    public DataLayer(RemoteDataSource remoteDataSource) {
        mRemoteDataSource = remoteDataSource;
    }

    /**
     * Presenters do not use this accessor, because BasePresenterInstance gets the remote source
     * injected directly.
     */
    public RemoteDataSource getRemoteDataSource() {
        return mRemoteDataSource;
    }

    /**
     * 电子币凭证网关接口
     */
    public interface RemoteDataSource {

        /**
         * 用户可用于该对象的凭证（未使用、类型匹配、在有效期内）
         */
        @GET("/v1/users/{user_id}/coin_certificates/usable")
        Observable<List<UserCoinCertificate>> getUsableCoinCertificates(@Path("user_id") String userId,
                                                                        @Query("object_id") String objectId,
                                                                        @Query("object_type") String objectType);

        /**
         * 用户的全部凭证
         */
        @GET("/v1/users/{user_id}/coin_certificates")
        Observable<List<UserCoinCertificate>> getMyCoinCertificates(@Path("user_id") String userId);

        /**
         * 使用凭证（每张只能使用一次）
         */
        @POST("/v1/users/{user_id}/coin_certificates/{coin_certificate_id}/actions/use")
        Observable<UserCoinCertificate> useCoinCertificate(@Path("user_id") String userId,
                                                           @Path("coin_certificate_id") String coinCertificateId,
                                                           @Body UseCoinCertificateParam param);
    }
}
