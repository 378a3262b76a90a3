/*
 * One course serves both as parsed JSON and as a DBFlow row in OpenCourseDatabase, so the same
 * object can be saved and loaded through BaseModel's methods. The column annotations map JSON
 * fields to stored names, and unknown JSON fields are ignored.
 */
package com.nd.sdp.android.opencourses.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.nd.sdp.android.opencourses.db.OpenCourseDatabase;
import com.raizlabs.android.dbflow.annotation.Column;
import com.raizlabs.android.dbflow.annotation.PrimaryKey;
import com.raizlabs.android.dbflow.annotation.Table;
import com.raizlabs.android.dbflow.structure.BaseModel;

/**
 * 公开课列表项，同时作为本地缓存的表
 */
@Table(database = OpenCourseDatabase.class)
@JsonIgnoreProperties(ignoreUnknown = true)
public class OpenCourseListItem extends BaseModel {

    /**
     * Course id and project id together form a composite primary key, so one course id can be
     * stored once per project; the id column is named _id.
     */
    @PrimaryKey
    @Column(name = "_id")
    @JsonProperty("id")
    String courseId;

    @PrimaryKey
    @Column
    @JsonProperty("project_id")
    String projectId;

    @Column
    @JsonProperty("title")
    String courseTitle;

    @Column
    @JsonProperty("cover_url")
    String coverUrl;

    @Column
    @JsonProperty("description")
    String description;

    /**
     * A plain int, so a missing enrolment_count parses as 0.
     */
    @Column
    @JsonProperty("enrolment_count")
    int enrolmentCount;

    public OpenCourseListItem() {
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getProjectId() {
        return projectId;
    }

    public String getCourseTitle() {
        return courseTitle;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getDescription() {
        return description;
    }

    public int getEnrolmentCount() {
        return enrolmentCount;
    }
}
