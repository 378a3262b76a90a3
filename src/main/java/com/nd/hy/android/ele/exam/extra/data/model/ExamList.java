/*
 * Jackson mapping of one page of exams, with a total count and a list of ExamDetail items. A
 * missing count reads as 0 and missing items as null.
 */
package com.nd.hy.android.ele.exam.extra.data.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.nd.hy.android.ele.exam.data.model.ExamDetail;

import java.io.Serializable;
import java.util.List;

/**
 * 我的考试列表
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ExamList implements Serializable {

    /**
     * The total count covers all matching exams and can be larger than the number of items on this
     * page.
     */
    @JsonProperty("total_count")
    private int totalCount;
    @JsonProperty("items")
    private List<ExamDetail> items;

    public int getTotalCount() {
        return totalCount;
    }

    public List<ExamDetail> getItems() {
        return items;
    }
}
