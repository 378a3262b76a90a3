/*
 * Retrofit interface for the compulsory-course REST endpoints; each takes the user id as a path
 * segment and returns an Observable.
 */
package com.nd.hy.android.elearning.compulsory.data.service.api;

import com.nd.hy.android.elearning.compulsory.data.model.RecommendsBannerItem;
import com.nd.hy.android.elearning.compulsory.data.model.StudyStat;

import java.util.List;

import retrofit.http.GET;
import retrofit.http.Path;
import retrofit.http.Query;
import rx.Observable;

/**
 * 必修课程服务接口
 */
public interface ClientApi {

    /**
     * 任务状态：1 无任务，2 今日有任务，3 本周有任务，4 学习中，5 未开始，6 已全部完成
     */
    @GET("/v1/users/{user_id}/task_state")
    Observable<Integer> getTaskState(@Path("user_id") String userId);

    @GET("/v1/users/{user_id}/recommends_banners")
    Observable<List<RecommendsBannerItem>> getRecommendsBanners(@Path("user_id") String userId);

    /**
     * start_time and end_time are query parameters, and a null Long leaves that parameter out of
     * the URL.
     */
    @GET("/v1/users/{user_id}/study_stat")
    Observable<StudyStat> getStudyStat(@Path("user_id") String userId,
                                       @Query("start_time") Long startTime,
                                       @Query("end_time") Long endTime);
}
