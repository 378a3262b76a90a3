/*
 * Retrofit declaration of the exam endpoints. Calls are keyed by exam id until startExam returns a
 * session, and by session id after that. Every method returns an Observable of the Jackson-mapped
 * model.
 */
package com.nd.hy.android.ele.exam.data.service.api;

import com.nd.hy.android.ele.exam.data.model.AnswerInfo;
import com.nd.hy.android.ele.exam.data.model.ExamDetail;
import com.nd.hy.android.ele.exam.data.model.Question;
import com.nd.hy.android.ele.exam.data.model.UserExam;

import java.util.List;
import java.util.Map;

import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Path;
import retrofit.http.Query;
import rx.Observable;

/**
 * 考试服务: 考试详情、开始作答、试题、答案保存与交卷
 */
public interface ClientApi {

    @GET("/v1/exams/{exam_id}")
    Observable<ExamDetail> getExamDetail(@Path("exam_id") String examId);

    /**
     * The caller supplies the body map; ProblemManager passes an empty one, which is sent as an
     * empty JSON object.
     */
    @POST("/v1/exams/{exam_id}/sessions")
    Observable<UserExam> startExam(@Path("exam_id") String examId, @Body Map<String, Object> body);

    /**
     * The exam id goes in the path and the session id in the query string.
     */
    @GET("/v1/exams/{exam_id}/questions")
    Observable<List<Question>> getQuestions(@Path("exam_id") String examId, @Query("session_id") String sessionId);

    @GET("/v1/sessions/{session_id}/answers")
    Observable<List<AnswerInfo>> getAnswers(@Path("session_id") String sessionId);

    /**
     * PUT sends the whole answer list for the session and receives a list of AnswerInfo back.
     */
    @PUT("/v1/sessions/{session_id}/answers")
    Observable<List<AnswerInfo>> saveAnswers(@Path("session_id") String sessionId, @Body List<AnswerInfo> answers);

    /**
     * Submitting posts the answer list and returns a UserExam, whose UserExamData carries the
     * scores and result fields.
     */
    @POST("/v1/sessions/{session_id}/submit")
    Observable<UserExam> submitAnswers(@Path("session_id") String sessionId, @Body List<AnswerInfo> answers);
}
