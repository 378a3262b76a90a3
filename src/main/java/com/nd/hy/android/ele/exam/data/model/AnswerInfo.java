/*
 * Holds one question's answer for JSON exchange and Java serialization; unknown JSON fields are
 * ignored on read, and null fields are left out on write.
 */
package com.nd.hy.android.ele.exam.data.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

/**
 * 一道题的用户答案. content: 选择/判断/简答的答案; blanks: 填空题各空的答案;
 * result: 0 未作答, 1 正确, 2 错误, 3 待批改; score: 得分
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class AnswerInfo implements Serializable {

    @JsonProperty("question_id")
    private String questionId;
    @JsonProperty("content")
    private String content;
    @JsonProperty("blanks")
    private List<String> blanks;
    /**
     * No setter exists, so result is filled only by Jackson through this annotated field. Being an
     * int, it is always written, as 0 when absent from the JSON.
     */
    @JsonProperty("result")
    private int result;
    @JsonProperty("score")
    private float score;
    /**
     * Java serialization of this object also serializes these elements, so UserAnswerAttachment
     * must be Serializable whenever the list holds any.
     */
    @JsonProperty("attachments")
    private List<UserAnswerAttachment> attachments;

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<String> getBlanks() {
        return blanks;
    }

    public void setBlanks(List<String> blanks) {
        this.blanks = blanks;
    }

    public int getResult() {
        return result;
    }

    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public List<UserAnswerAttachment> getAttachments() {
        return attachments;
    }

    public void setAttachments(List<UserAnswerAttachment> attachments) {
        this.attachments = attachments;
    }

    @Override
    public String toString() {
        // Omits result and attachments, so two answers that differ only there print the same.
        return "AnswerInfo{" + questionId + ", content=" + content + ", blanks=" + blanks + ", score=" + score + "}";
    }
}
