/*
 * Jackson mapping of one page of a user's past sessions for an exam, with a total count and a list
 * of UserExam items.
 */
package com.nd.hy.android.ele.exam.extra.data.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.nd.hy.android.ele.exam.data.model.UserExam;

import java.io.Serializable;
import java.util.List;

/**
 * 考试历史(每次作答)分页
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class HistoryPageResult implements Serializable {

    @JsonProperty("total_count")
    private int totalCount;
    /**
     * Each item is a full UserExam, so its UserExamData gives that attempt's times and scores.
     */
    @JsonProperty("items")
    private List<UserExam> items;

    public int getTotalCount() {
        return totalCount;
    }

    public List<UserExam> getItems() {
        return items;
    }
}
