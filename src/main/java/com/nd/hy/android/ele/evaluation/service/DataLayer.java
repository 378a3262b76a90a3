/*
 * Wraps the Retrofit interface of the evaluation service, so screens reach it through one injected
 * object. EvaluationService declares two calls on the same target path: a paged GET that yields an
 * EvaluationResult, and a POST that sends an EvaluationSubmit body and yields one EvaluationItem.
 * Both calls return Rx observables.
 */
package com.nd.hy.android.ele.evaluation.service;

import com.nd.hy.android.ele.evaluation.model.EvaluationResult;
import com.nd.hy.android.ele.evaluation.model.EvaluationSubmit;

import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.Query;
import rx.Observable;

/**
 * 数据层：评价服务（当前用户由请求拦截器附上）
 */
public class DataLayer {

    private final EvaluationService mEvaluationService;

    public DataLayer(EvaluationService evaluationService) {
        mEvaluationService = evaluationService;
    }

    public EvaluationService getEvaluationService() {
        return mEvaluationService;
    }

    public interface EvaluationService {

        /**
         * 分页获取对象的评价，pageIndex 从 0 开始
         */
        @GET("/v1/targets/{target_id}/evaluations")
        Observable<EvaluationResult> getEvaluations(@Path("target_id") String targetId,
                                                    @Query("page") int pageIndex,
                                                    @Query("size") int pageSize);

        /**
         * 提交当前用户对对象的评价
         */
        @POST("/v1/targets/{target_id}/evaluations")
        Observable<EvaluationResult.EvaluationItem> submitEvaluation(@Path("target_id") String targetId,
                                                                     @Body EvaluationSubmit submit);
    }
}
