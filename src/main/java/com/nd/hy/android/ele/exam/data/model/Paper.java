/*
 * Jackson mapping of an exam paper: a paper id plus an ordered list of parts, where each part has
 * a title and the ids of the questions it contains. Both classes skip unknown JSON keys, and both
 * are Serializable. A field whose key is missing from the JSON stays null.
 */
package com.nd.hy.android.ele.exam.data.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

/**
 * 试卷: 由若干大题(PaperPart)组成
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Paper implements Serializable {

    @JsonProperty("paper_id")
    private String paperId;
    @JsonProperty("paper_parts")
    private List<PaperPart> paperParts;

    public String getPaperId() {
        return paperId;
    }

    public List<PaperPart> getPaperParts() {
        return paperParts;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class PaperPart implements Serializable {
        @JsonProperty("title")
        private String title;
        /**
         * Only question ids are held here; the question bodies arrive as Question objects, and
         * callers match them through Question.getQuestionId.
         */
        @JsonProperty("question_ids")
        private List<String> questionIds;

        public String getTitle() {
            return title;
        }

        public List<String> getQuestionIds() {
            return questionIds;
        }
    }
}
