/*
 * Entry point for exam operations. It holds one ProblemService and exposes it through a lazily
 * created process-wide instance. getInstance builds that instance with a ProblemManager, and the
 * ProblemManager fills its API client during construction. Each ProblemService method returns an
 * Observable of the parsed server model.
 */
package com.nd.hy.android.ele.exam.data.service;

import com.nd.hy.android.ele.exam.data.model.AnswerInfo;
import com.nd.hy.android.ele.exam.data.model.ExamDetail;
import com.nd.hy.android.ele.exam.data.model.Question;
import com.nd.hy.android.ele.exam.data.model.UserExam;
import com.nd.hy.android.ele.exam.data.service.manager.ProblemManager;

import java.util.List;

import rx.Observable;

/**
 * 测评数据层
 */
public class DataLayer {

    private static DataLayer sInstance;

    private final ProblemService mProblemService;

    /**
     * The public constructor lets a caller supply any ProblemService; getInstance always uses
     * ProblemManager.
     */
    public DataLayer(ProblemService problemService) {
        mProblemService = problemService;
    }

    /**
     * The method is synchronized so that concurrent first calls cannot create two instances. Once
     * created, the instance is never replaced.
     */
    public static synchronized DataLayer getInstance() {
        if (sInstance == null) {
            sInstance = new DataLayer(new ProblemManager());
        }
        return sInstance;
    }

    public ProblemService getProblemService() {
        return mProblemService;
    }

    /**
     * The calls follow the exam flow in order: detail, then startExam to obtain a UserExam with a
     * session id, then questions and answers keyed by that session, and finally submit.
     */
    public interface ProblemService {

        Observable<ExamDetail> getExamDetail(String examId);

        Observable<UserExam> startExam(String examId);

        Observable<List<Question>> getQuestions(String examId, String sessionId);

        Observable<List<AnswerInfo>> getAnswers(String sessionId);

        Observable<List<AnswerInfo>> saveAnswers(String sessionId, List<AnswerInfo> answers);

        Observable<UserExam> submitAnswers(String sessionId, List<AnswerInfo> answers);
    }
}
