/*
 * Jackson-mapped page of course results: the total count and the items on the current page.
 */
package com.nd.sdp.android.opencourses.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * 公开课列表：总数与当前页的课程
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class OpenCourseEntry {

    @JsonProperty("count")
    private int totalCount;

    @JsonProperty("items")
    private List<OpenCourseListItem> openCourseItemList = new ArrayList<>();

    public OpenCourseEntry() {
    }

    public int getTotalCount() {
        return totalCount;
    }

    public List<OpenCourseListItem> getOpenCourseItemList() {
        return openCourseItemList;
    }

    public void setOpenCourseItemList(List<OpenCourseListItem> openCourseItemList) {
        this.openCourseItemList = openCourseItemList;
    }
}
