/*
 * Entry point for exam lists, exercises, enrollment, history and rankings. It holds one
 * ExamService and exposes it through a lazily created process-wide instance. getInstance always
 * builds that instance with an ExamManager, while the public constructor accepts any
 * implementation.
 */
package com.nd.hy.android.ele.exam.extra.data.service;

import com.nd.hy.android.ele.exam.extra.data.model.ExamCandidate;
import com.nd.hy.android.ele.exam.extra.data.model.ExamCandidateCreate;
import com.nd.hy.android.ele.exam.extra.data.model.ExamList;
import com.nd.hy.android.ele.exam.extra.data.model.ExamRankingPageResult;
import com.nd.hy.android.ele.exam.extra.data.model.ExercisePageResult;
import com.nd.hy.android.ele.exam.extra.data.model.HistoryPageResult;
import com.nd.hy.android.ele.exam.extra.data.model.UserExamRanking;
import com.nd.hy.android.ele.exam.extra.data.service.manager.ExamManager;

import rx.Observable;

/**
 * 考试扩展数据层: 列表、报名、历史、排名
 */
public class ExamDataLayer {

    /**
     * Built lazily and shared; once set it is never replaced.
     */
    private static ExamDataLayer sInstance;

    private final ExamService mExamService;

    public ExamDataLayer(ExamService examService) {
        mExamService = examService;
    }

    /**
     * Synchronized so that concurrent first calls share one instance and construct only one
     * ExamManager.
     */
    public static synchronized ExamDataLayer getInstance() {
        if (sInstance == null) {
            sInstance = new ExamDataLayer(new ExamManager());
        }
        return sInstance;
    }

    public ExamService getExamService() {
        return mExamService;
    }

    public interface ExamService {

        /**
         * Unlike ExamClientApi.getExamList, this method takes no paging or joined-filter
         * arguments, so the implementation chooses those values.
         */
        Observable<ExamList> getExamList();

        Observable<ExercisePageResult> getExerciseList(int pageNo, int pageSize);

        Observable<ExamCandidate> enrollExam(String examId, ExamCandidateCreate examCandidateCreate);

        /**
         * Both the exam id and the user id select whose history is returned, and pageNo and
         * pageSize pick the page.
         */
        Observable<HistoryPageResult> getExamsHistory(String examId, String userId, int pageNo, int pageSize);

        Observable<UserExamRanking> getExamUserRanking(String examId, String userId);

        Observable<ExamRankingPageResult> getExamRankingList(String examId, int pageNo, int pageSize);
    }
}
