// Stand-in for the training-certification data SDK (com.nd.hy.e.train.certification.data): a training's
// intro as the training service returns it.
package com.nd.hy.e.train.certification.data.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TrainInfoIntro {

    @JsonProperty("id") private String id = "";
    @JsonProperty("title") private String title = "";
    @JsonProperty("cover_url") private String coverUrl = "";
    @JsonProperty("attention") private String attention = "";
    @JsonProperty("regist_start_time") private String registStartTime = "";
    @JsonProperty("regist_end_time") private String registEndTime = "";
    @JsonProperty("study_start_time") private String studyStartTime = "";
    @JsonProperty("study_end_time") private String studyEndTime = "";
    @JsonProperty("regist_type") private int registType;
    @JsonProperty("regist_num_limit") private int registNumLimit;
    @JsonProperty("user_count") private int userCount;
    @JsonProperty("unlock_criteria") private int unlockCriteria;
    @JsonProperty("study_time_limit_type") private int studyTimeLimitType;
    @JsonProperty("study_days") private int studyDays;
    @JsonProperty("exam_count") private int examCount;
    @JsonProperty("require_course_count") private int requireCourseCount;
    @JsonProperty("option_course_count") private int optionCourseCount;
    @JsonProperty("require_hour") private double requireHour;
    @JsonProperty("option_hour") private double optionHour;
    @JsonProperty("demand_require_hour") private double demandRequireHour;
    @JsonProperty("demand_option_hour") private double demandOptionHour;

    public String getId() { return id; }
    public String getTitle() { return title; }
    public String getCoverUrl() { return coverUrl; }
    public String getAttention() { return attention; }
    public String getRegistStartTime() { return registStartTime; }
    public String getRegistEndTime() { return registEndTime; }
    public String getStudyStartTime() { return studyStartTime; }
    public String getStudyEndTime() { return studyEndTime; }
    public int getRegistType() { return registType; }
    public int getRegistNumLimit() { return registNumLimit; }
    public int getUserCount() { return userCount; }
    public int getUnlockCriteria() { return unlockCriteria; }
    public int getStudyTimeLimitType() { return studyTimeLimitType; }
    public int getStudyDays() { return studyDays; }
    public int getExamCount() { return examCount; }
    public int getRequireCourseCount() { return requireCourseCount; }
    public int getOptionCourseCount() { return optionCourseCount; }
    public double getRequireHour() { return requireHour; }
    public double getOptionHour() { return optionHour; }
    public double getDemandRequireHour() { return demandRequireHour; }
    public double getDemandOptionHour() { return demandOptionHour; }
}
