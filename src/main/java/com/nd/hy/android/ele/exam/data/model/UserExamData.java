/*
 * Jackson mapping of one attempt's results. It holds the start, finish and submit times, the
 * objective and subjective scores, a result link and text, and the paper that was answered.
 */
package com.nd.hy.android.ele.exam.data.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * 用户某次作答的数据
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class UserExamData implements Serializable {

    /**
     * The times are kept as raw strings; DateUtil.formatLong turns them into milliseconds and
     * gives 0 when a time is empty or cannot be parsed.
     */
    @JsonProperty("start_time")
    private String startTime;
    @JsonProperty("finish_time")
    private String finishTime;
    @JsonProperty("submit_time")
    private String submitTime;
    /**
     * Both scores are primitive floats, so a missing key reads as 0.0, which cannot be told apart
     * from a real score of zero.
     */
    @JsonProperty("object_score")
    private float objectScore;
    @JsonProperty("subject_score")
    private float subjectScore;
    @JsonProperty("result_url")
    private String resultUrl;
    @JsonProperty("result_text")
    private String resultText;
    @JsonProperty("paper")
    private Paper paper;

    public String getStartTime() {
        return startTime;
    }

    public String getFinishTime() {
        return finishTime;
    }

    public String getSubmitTime() {
        return submitTime;
    }

    public float getObjectScore() {
        return objectScore;
    }

    public float getSubjectScore() {
        return subjectScore;
    }

    public String getResultUrl() {
        return resultUrl;
    }

    public String getResultText() {
        return resultText;
    }

    public Paper getPaper() {
        return paper;
    }
}
