/*
 * Study statistics parsed from JSON and cached locally as a single row per user.
 */
package com.nd.hy.android.elearning.compulsory.data.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.raizlabs.android.dbflow.annotation.Column;
import com.raizlabs.android.dbflow.annotation.PrimaryKey;
import com.raizlabs.android.dbflow.annotation.Table;
import com.raizlabs.android.dbflow.structure.BaseModel;

/**
 * 用户近期的学习统计：学习天数、总分钟数、课程数
 */
@Table(database = CompulsoryDatabase.class)
@JsonIgnoreProperties(ignoreUnknown = true)
public class StudyStat extends BaseModel {

    /**
     * The only primary key and absent from JSON; ApiService sets it before save, so a newer stat
     * for the same user replaces the old row.
     */
    @PrimaryKey
    @Column
    String userId;

    @Column
    @JsonProperty("study_days")
    int studyDays;

    /**
     * Minutes for the requested time range, as returned by the server.
     */
    @Column
    @JsonProperty("total_study_minutes")
    int totalStudyMinutes;

    @Column
    @JsonProperty("study_course")
    int studyCourse;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getStudyDays() {
        return studyDays;
    }

    public int getTotalStudyMinutes() {
        return totalStudyMinutes;
    }

    public int getStudyCourse() {
        return studyCourse;
    }
}
