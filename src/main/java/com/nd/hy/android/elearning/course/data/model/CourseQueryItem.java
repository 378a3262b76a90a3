/*
 * Holds one course as Jackson reads it from the course service, mapping snake_case keys such as
 * pic_url and total_time onto fields and ignoring unknown keys. Instances are read-only through
 * getters and are Serializable, so they can be stored in Serializable extras. String keys absent
 * from the JSON stay null, and an absent total_time reads as 0.0.
 */
package com.nd.hy.android.elearning.course.data.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * 课程列表中的一门课程
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CourseQueryItem implements Serializable {

    @JsonProperty("id")
    private String id;

    @JsonProperty("title")
    private String title;

    @JsonProperty("description")
    private String description;

    @JsonProperty("pic_url")
    private String picUrl;

    /**
     * 总学时（小时）
     */
    @JsonProperty("total_time")
    private double totalTime;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public double getTotalTime() {
        return totalTime;
    }
}
