/*
 * Jackson mapping of one user's position in an exam's ranking: user id, user name, rank and score.
 * rank and score are primitives, so missing keys read as 0.
 */
package com.nd.hy.android.ele.exam.extra.data.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * 用户在某场考试中的排名
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class UserExamRanking implements Serializable {

    @JsonProperty("user_id")
    private String userId;
    @JsonProperty("user_name")
    private String userName;
    @JsonProperty("rank")
    private int rank;
    @JsonProperty("score")
    private float score;

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public int getRank() {
        return rank;
    }

    public float getScore() {
        return score;
    }
}
