/*
 * Holds the exam center service handed in by its creator and exposes it. Requests go straight
 * through the Retrofit interface below, and each returns an Observable of one exam page.
 */
package com.nd.hy.android.e.exam.center.data.service;

import com.nd.hy.android.e.exam.center.data.model.ExamList;

import java.util.List;

import retrofit.http.GET;
import retrofit.http.Query;
import rx.Observable;

/**
 * 考试中心数据层
 */
public class DataLayer {

    private final ExamCenterService mExamService;

    public DataLayer(ExamCenterService examService) {
        mExamService = examService;
    }

    public ExamCenterService getExamService() {
        return mExamService;
    }

    public interface ExamCenterService {

        /**
         * @param pageNo  页码, 从 0 开始
         * @param tagIds  标签, 为空时不按标签筛选
         * @param orderBy 1 最新, 2 最热
         */
        @GET("/v1/exam_center/exams")
        Observable<ExamList> getExamListByTagIds(@Query("page_no") int pageNo, @Query("page_size") int pageSize,
                                                 @Query("tag_ids") List<String> tagIds, @Query("order_by") int orderBy);
    }
}
