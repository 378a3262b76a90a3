/*
 * Holds one page of the course list: total is the count the server reports, and items holds the
 * courses of this page. An absent total reads as 0 and an absent items list as null, so callers
 * must check items before iterating.
 */
package com.nd.hy.android.elearning.course.data.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

/**
 * 课程列表的一页
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CourseQueryResult implements Serializable {

    @JsonProperty("total")
    private int total;

    @JsonProperty("items")
    private List<CourseQueryItem> items;

    public int getTotal() {
        return total;
    }

    public List<CourseQueryItem> getItems() {
        return items;
    }
}
