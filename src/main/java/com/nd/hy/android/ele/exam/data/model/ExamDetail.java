/*
 * Read-only JSON model of one exam and the current user's data for it, filled by Jackson through
 * the annotated fields, with unknown fields ignored. Fields absent from the response keep Java
 * defaults: numbers 0, flags false, references null.
 */
package com.nd.hy.android.ele.exam.data.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * 考试详情(含当前用户的作答数据)
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ExamDetail implements Serializable {

    @JsonProperty("exam_id")
    private String examId;
    @JsonProperty("session_id")
    private String sessionId;
    /**
     * exam 考试, exercise 练习
     */
    @JsonProperty("type")
    private String type;
    @JsonProperty("name")
    private String name;
    @JsonProperty("description")
    private String description;
    /**
     * 0 禁用, 112 可开始, 8 作答中, 16/32 已交卷可再考, 64/80/96 已结束, 101 已超时
     */
    @JsonProperty("status")
    private int status;
    /**
     * A missing exam_chance reads as 0, which callers cannot tell apart from an explicit zero.
     */
    @JsonProperty("exam_chance")
    private int examChance;
    @JsonProperty("passing_score")
    private float passingScore;
    @JsonProperty("total_score")
    private float totalScore;
    @JsonProperty("duration")
    private int duration;
    @JsonProperty("question_count")
    private int questionCount;
    @JsonProperty("upload_allowed")
    private boolean uploadAllowed;
    @JsonProperty("analysis_allowed")
    private boolean analysisAllowed;
    @JsonProperty("custom")
    private boolean custom;
    /**
     * Null when the response has no user_exam_data, so callers of getUserExamData must check it.
     */
    @JsonProperty("user_exam_data")
    private UserExamData userExamData;

    public String getExamId() {
        return examId;
    }

    public String getSessionId() {
        return sessionId;
    }

    /**
     * Only the exact string exercise counts; exam, any other value or a missing type all give
     * false, and a null type does not throw.
     */
    public boolean isExercise() {
        return "exercise".equals(type);
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    /**
     * A status missing from the JSON also reads as 0, the same value the field comment lists for
     * disabled.
     */
    public int getStatus() {
        return status;
    }

    public int getExamChance() {
        return examChance;
    }

    public float getPassingScore() {
        return passingScore;
    }

    public float getTotalScore() {
        return totalScore;
    }

    public int getDuration() {
        return duration;
    }

    public int getQuestionCount() {
        return questionCount;
    }

    public boolean isUploadAllowed() {
        return uploadAllowed;
    }

    public boolean isAnalysisAllowed() {
        return analysisAllowed;
    }

    public boolean isCustom() {
        return custom;
    }

    public UserExamData getUserExamData() {
        return userExamData;
    }
}
