/*
 * Jackson mapping of a single question: its id, its type string, its content, its option texts,
 * its standard answer and its score. Unknown keys are ignored, so extra server fields do not break
 * parsing.
 */
package com.nd.hy.android.ele.exam.data.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

/**
 * 试题. type: single, multiple, judge, blank, brief; answer(标准答案)只在可查看解析时下发,
 * 填空题的标准答案为 BlankAnswerInfo 列表的 JSON
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Question implements Serializable {

    @JsonProperty("question_id")
    private String questionId;
    @JsonProperty("type")
    private String type;
    @JsonProperty("content")
    private String content;
    @JsonProperty("options")
    private List<String> options;
    /**
     * Stays null when the server leaves the key out, so callers must check for null before they
     * show or compare an answer.
     */
    @JsonProperty("answer")
    private String answer;
    /**
     * A primitive float, so a missing "score" key reads as 0.0 and not as null.
     */
    @JsonProperty("score")
    private float score;

    public String getQuestionId() {
        return questionId;
    }

    public String getType() {
        return type;
    }

    public String getContent() {
        return content;
    }

    public List<String> getOptions() {
        return options;
    }

    public String getAnswer() {
        return answer;
    }

    public float getScore() {
        return score;
    }
}
