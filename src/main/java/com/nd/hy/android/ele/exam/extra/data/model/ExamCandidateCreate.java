/*
 * Request body for enrolling in an exam; it serializes only the user id passed to the constructor.
 */
package com.nd.hy.android.ele.exam.extra.data.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * 报名请求
 */
public class ExamCandidateCreate implements Serializable {

    @JsonProperty("user_id")
    private String userId;

    public ExamCandidateCreate(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }
}
