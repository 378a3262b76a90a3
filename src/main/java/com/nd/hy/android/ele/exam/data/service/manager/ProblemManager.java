/*
 * ProblemService implementation that forwards each call to the injected ClientApi with unchanged
 * arguments. The ClientApi is filled in by the BaseManager constructor before any method here can
 * run. Every result is Retrofit's Observable passed through unchanged, with no caching, mapping or
 * threading applied here.
 */
package com.nd.hy.android.ele.exam.data.service.manager;

import com.nd.hy.android.ele.exam.data.model.AnswerInfo;
import com.nd.hy.android.ele.exam.data.model.ExamDetail;
import com.nd.hy.android.ele.exam.data.model.Question;
import com.nd.hy.android.ele.exam.data.model.UserExam;
import com.nd.hy.android.ele.exam.data.service.DataLayer;

import java.util.HashMap;
import java.util.List;

import rx.Observable;

/**
 * 测评接口管理器
 */
public class ProblemManager extends BaseManager implements DataLayer.ProblemService {

    @Override
    public Observable<ExamDetail> getExamDetail(String examId) {
        return getApi().getExamDetail(examId);
    }

    @Override
    public Observable<UserExam> startExam(String examId) {
        // The server endpoint takes a body, so a new empty HashMap is sent, serialized as an empty
        // JSON object.
        return getApi().startExam(examId, new HashMap<String, Object>());
    }

    @Override
    public Observable<List<Question>> getQuestions(String examId, String sessionId) {
        return getApi().getQuestions(examId, sessionId);
    }

    @Override
    public Observable<List<AnswerInfo>> getAnswers(String sessionId) {
        return getApi().getAnswers(sessionId);
    }

    @Override
    public Observable<List<AnswerInfo>> saveAnswers(String sessionId, List<AnswerInfo> answers) {
        return getApi().saveAnswers(sessionId, answers);
    }

    @Override
    public Observable<UserExam> submitAnswers(String sessionId, List<AnswerInfo> answers) {
        return getApi().submitAnswers(sessionId, answers);
    }
}
