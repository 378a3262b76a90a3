// Stand-in for the training-certification data SDK (com.nd.hy.e.train.certification.data): a course of a
// training.
package com.nd.hy.e.train.certification.data.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TrainCourse {

    @JsonProperty("course_id") private String courseId;
    @JsonProperty("title") private String title;

    public String getCourseId() { return courseId; }
    public String getTitle() { return title; }
}
