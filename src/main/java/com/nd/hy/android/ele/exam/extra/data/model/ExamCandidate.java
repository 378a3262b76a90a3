/*
 * Jackson mapping of an enrollment record returned by enrollExam. It holds the exam id, the user
 * id and the creation time as a raw string, and ignores unknown keys.
 */
package com.nd.hy.android.ele.exam.extra.data.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * 考生(报名记录)
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ExamCandidate implements Serializable {

    @JsonProperty("exam_id")
    private String examId;
    @JsonProperty("user_id")
    private String userId;
    /**
     * The creation time stays a string; DateUtil.formatLong can convert it and returns 0 when it
     * is empty or unparseable.
     */
    @JsonProperty("create_time")
    private String createTime;

    public String getExamId() {
        return examId;
    }

    public String getUserId() {
        return userId;
    }

    public String getCreateTime() {
        return createTime;
    }
}
