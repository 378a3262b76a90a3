/*
 * Jackson mapping of one user exam session, tying an exam id to a session id and carrying the
 * session's answer data.
 */
package com.nd.hy.android.ele.exam.data.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * 用户的一次考试(会话)
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class UserExam implements Serializable {

    @JsonProperty("exam_id")
    private String examId;
    /**
     * The session id is the path key for ClientApi.getAnswers, saveAnswers and submitAnswers, so
     * it has to be kept after startExam.
     */
    @JsonProperty("session_id")
    private String sessionId;
    @JsonProperty("user_exam_data")
    private UserExamData userExamData;

    public String getExamId() {
        return examId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public UserExamData getUserExamData() {
        return userExamData;
    }
}
