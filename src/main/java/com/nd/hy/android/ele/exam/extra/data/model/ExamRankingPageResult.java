/*
 * Jackson mapping of one page of exam rankings, with a total count and a list of UserExamRanking
 * entries. Unknown keys are skipped.
 */
package com.nd.hy.android.ele.exam.extra.data.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

/**
 * 考试排名分页
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ExamRankingPageResult implements Serializable {

    @JsonProperty("total_count")
    private int totalCount;
    /**
     * The list stays null if the server omits "items", so callers must check before iterating.
     */
    @JsonProperty("items")
    private List<UserExamRanking> items;

    public int getTotalCount() {
        return totalCount;
    }

    public List<UserExamRanking> getItems() {
        return items;
    }
}
