// Stand-in for the training-certification data SDK (com.nd.hy.e.train.certification.data): the user's
// enrolment status and study progress in a training.
package com.nd.hy.e.train.certification.data.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TrainProgress {

    @JsonProperty("regist_status") private int registStatus;
    @JsonProperty("last_study_course_id") private String lastStudyCourseId;
    @JsonProperty("last_study_course_name") private String lastStudyCourseName;
    @JsonProperty("demand_course_hour") private double demandCourseHour;
    @JsonProperty("finish_demand_course_hour") private double finishDemandCourseHour;
    @JsonProperty("finish_require_hour") private double finishRequireHour;
    @JsonProperty("finish_option_hour") private double finishOptionHour;

    public int getRegistStatus() { return registStatus; }
    public String getLastStudyCourseId() { return lastStudyCourseId; }
    public String getLastStudyCourseName() { return lastStudyCourseName; }
    public double getDemandCourseHour() { return demandCourseHour; }
    public double getFinishDemandCourseHour() { return finishDemandCourseHour; }
    public double getFinishRequireHour() { return finishRequireHour; }
    public double getFinishOptionHour() { return finishOptionHour; }
}
