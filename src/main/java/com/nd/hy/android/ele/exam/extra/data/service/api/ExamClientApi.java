/*
 * Retrofit declaration of the exam-list service, with paged lists of exams and exercises,
 * enrollment, a user's history for an exam, that user's ranking, and the full ranking. Paged calls
 * send page_no and page_size as query parameters, and exam or user ids go in the path.
 */
package com.nd.hy.android.ele.exam.extra.data.service.api;

import com.nd.hy.android.ele.exam.extra.data.model.ExamCandidate;
import com.nd.hy.android.ele.exam.extra.data.model.ExamCandidateCreate;
import com.nd.hy.android.ele.exam.extra.data.model.ExamList;
import com.nd.hy.android.ele.exam.extra.data.model.ExamRankingPageResult;
import com.nd.hy.android.ele.exam.extra.data.model.ExercisePageResult;
import com.nd.hy.android.ele.exam.extra.data.model.HistoryPageResult;
import com.nd.hy.android.ele.exam.extra.data.model.UserExamRanking;

import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.Query;
import rx.Observable;

/**
 * 考试列表、练习列表、报名、历史与排名
 */
public interface ExamClientApi {

    /**
     * is_joined goes to the server as a query flag alongside the page parameters.
     */
    @GET("/v1/m/exams")
    Observable<ExamList> getExamList(@Query("page_no") int pageNo, @Query("page_size") int pageSize,
                                     @Query("is_joined") boolean isJoined);

    @GET("/v1/m/exercises")
    Observable<ExercisePageResult> getExerciseList(@Query("page_no") int pageNo, @Query("page_size") int pageSize);

    /**
     * Enrollment posts an ExamCandidateCreate carrying only the user id, and the response is the
     * created ExamCandidate.
     */
    @POST("/v1/exams/{exam_id}/candidates")
    Observable<ExamCandidate> enrollExam(@Path("exam_id") String examId, @Body ExamCandidateCreate examCandidateCreate);

    @GET("/v1/exams/{exam_id}/users/{user_id}/history")
    Observable<HistoryPageResult> getExamsHistory(@Path("exam_id") String examId, @Path("user_id") String userId,
                                                  @Query("page_no") int pageNo, @Query("page_size") int pageSize);

    /**
     * Returns a single ranking entry for the given user, not a page.
     */
    @GET("/v1/exams/{exam_id}/users/{user_id}/ranking")
    Observable<UserExamRanking> getExamUserRanking(@Path("exam_id") String examId, @Path("user_id") String userId);

    @GET("/v1/exams/{exam_id}/rankings")
    Observable<ExamRankingPageResult> getExamRankingList(@Path("exam_id") String examId, @Query("page_no") int pageNo,
                                                        @Query("page_size") int pageSize);
}
