// Stand-in for the training-certification data SDK (com.nd.hy.e.train.certification.data): the REST
// interface of the training service (Retrofit 1); the user goes as the user_id query parameter.
package com.nd.hy.e.train.certification.data.service.api;

import com.nd.hy.e.train.certification.data.model.TrainCourse;
import com.nd.hy.e.train.certification.data.model.TrainExam;
import com.nd.hy.e.train.certification.data.model.TrainInfoIntro;
import com.nd.hy.e.train.certification.data.model.TrainProgress;
import com.nd.hy.e.train.certification.data.model.TrainUnlockInfo;
import com.nd.hy.e.train.certification.data.model.UserPreTrainInfo;

import java.util.List;
import java.util.Map;

import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;
import rx.Observable;

public interface TrainCertificationApi {

    @GET("/v1/trains/{train_id}")
    Observable<TrainInfoIntro> getTrainInfoIntro(@Path("train_id") String trainId);

    @GET("/v1/trains/{train_id}/progress")
    Observable<TrainProgress> getTrainProgress(@Path("train_id") String trainId);

    @GET("/v1/trains/{train_id}/unlock_info")
    Observable<TrainUnlockInfo> getTrainUnlockInfo(@Path("train_id") String trainId);

    @GET("/v1/trains/{train_id}/pre_trains")
    Observable<List<UserPreTrainInfo>> getPreTrains(@Path("train_id") String trainId);

    @GET("/v1/trains/{train_id}/courses")
    Observable<List<TrainCourse>> getTrainCourses(@Path("train_id") String trainId);

    @GET("/v1/trains/{train_id}/exams")
    Observable<List<TrainExam>> getTrainExams(@Path("train_id") String trainId);

    @POST("/v1/trains/{train_id}/enroll")
    Observable<String> enroll(@Path("train_id") String trainId, @Body Map<String, Object> body);

    @GET("/v1/server_time")
    Observable<Map<String, Long>> getServerTime();
}
