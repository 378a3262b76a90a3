// Stand-in for the training-certification data SDK (com.nd.hy.e.train.certification.data): enrolment, the
// courses and exams of a training and the server time.
package com.nd.hy.e.train.certification.data.service;

import com.nd.hy.e.train.certification.data.TrainCertificationClient;
import com.nd.hy.e.train.certification.data.model.TrainCourse;
import com.nd.hy.e.train.certification.data.model.TrainExam;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.functions.Func1;

public class TrainCertificationService {

    /**
     * Enrols the user; emits "accepted", or "pending" for a reviewed training.
     */
    public Observable<String> trainInfoEnroll(String trainId) {
        return TrainCertificationClient.getApi().enroll(trainId, Collections.<String, Object>emptyMap());
    }

    public Observable<List<TrainCourse>> getTrainInfoCourses(String trainId) {
        return TrainCertificationClient.getApi().getTrainCourses(trainId);
    }

    public Observable<List<TrainExam>> getTrainExams(String trainId) {
        return TrainCertificationClient.getApi().getTrainExams(trainId);
    }

    /**
     * @return the service's time in milliseconds
     */
    public Observable<Long> getServerTime() {
        return TrainCertificationClient.getApi().getServerTime().map(new Func1<Map<String, Long>, Long>() {
            @Override
            public Long call(Map<String, Long> map) {
                return map.get("server_time");
            }
        });
    }
}
