/*
 * Jackson mapping of one page of exercises, with the total count and the ExamDetail items for the
 * requested page. A missing count reads as 0.
 */
package com.nd.hy.android.ele.exam.extra.data.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.nd.hy.android.ele.exam.data.model.ExamDetail;

import java.io.Serializable;
import java.util.List;

/**
 * 我的练习分页
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ExercisePageResult implements Serializable {

    @JsonProperty("total_count")
    private int totalCount;
    /**
     * The items use the same ExamDetail type as ExamList, so the same code can show exams and
     * exercises.
     */
    @JsonProperty("items")
    private List<ExamDetail> items;

    public int getTotalCount() {
        return totalCount;
    }

    public List<ExamDetail> getItems() {
        return items;
    }
}
