/*
 * Implements the exam service by forwarding each call unchanged to the client API that
 * BaseExamManager exposes through getExamApi. Every method returns the API's Observable without
 * subscribing to it or transforming it, so callers decide when and on which scheduler the request
 * runs.
 */
package com.nd.hy.android.ele.exam.extra.data.service.manager;

import com.nd.hy.android.ele.exam.extra.data.model.ExamCandidate;
import com.nd.hy.android.ele.exam.extra.data.model.ExamCandidateCreate;
import com.nd.hy.android.ele.exam.extra.data.model.ExamList;
import com.nd.hy.android.ele.exam.extra.data.model.ExamRankingPageResult;
import com.nd.hy.android.ele.exam.extra.data.model.ExercisePageResult;
import com.nd.hy.android.ele.exam.extra.data.model.HistoryPageResult;
import com.nd.hy.android.ele.exam.extra.data.model.UserExamRanking;
import com.nd.hy.android.ele.exam.extra.data.service.ExamDataLayer;

import rx.Observable;

/**
 * 考试接口管理器
 */
public class ExamManager extends BaseExamManager implements ExamDataLayer.ExamService {

    @Override
    public Observable<ExamList> getExamList() {
        // Passes the fixed arguments 0, 200 and true; unlike the other methods, the caller cannot
        // choose these values.
        return getExamApi().getExamList(0, 200, true);
    }

    @Override
    public Observable<ExercisePageResult> getExerciseList(int pageNo, int pageSize) {
        return getExamApi().getExerciseList(pageNo, pageSize);
    }

    @Override
    public Observable<ExamCandidate> enrollExam(String examId, ExamCandidateCreate examCandidateCreate) {
        return getExamApi().enrollExam(examId, examCandidateCreate);
    }

    @Override
    public Observable<HistoryPageResult> getExamsHistory(String examId, String userId, int pageNo, int pageSize) {
        return getExamApi().getExamsHistory(examId, userId, pageNo, pageSize);
    }

    @Override
    public Observable<UserExamRanking> getExamUserRanking(String examId, String userId) {
        return getExamApi().getExamUserRanking(examId, userId);
    }

    @Override
    public Observable<ExamRankingPageResult> getExamRankingList(String examId, int pageNo, int pageSize) {
        return getExamApi().getExamRankingList(examId, pageNo, pageSize);
    }
}
