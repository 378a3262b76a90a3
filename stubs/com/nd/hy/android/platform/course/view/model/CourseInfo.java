// Stand-in for the course platform SDK (older generation): the course of the study page.
package com.nd.hy.android.platform.course.view.model;

public class CourseInfo {

    private final String mCourseId;
    private String mTitle;
    private String mImageUrl;

    public CourseInfo(String courseId) {
        mCourseId = courseId;
    }

    public String getCourseId() {
        return mCourseId;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getImageUrl() {
        return mImageUrl;
    }

    public void setImageUrl(String imageUrl) {
        mImageUrl = imageUrl;
    }
}
