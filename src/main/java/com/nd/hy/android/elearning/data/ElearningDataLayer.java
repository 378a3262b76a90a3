/*
 * Builds the component URL of a course's study page from the base, page name and id parameter in
 * CourseLaunchUtil; the id is appended as is, without URL encoding.
 */
package com.nd.hy.android.elearning.data;

import com.nd.hy.android.course.utils.CourseLaunchUtil;

/**
 * 学院数据层：分享等功能需要的课程页地址
 */
public class ElearningDataLayer {

    /**
     * 课程学习页的组件地址，例如 cmp://com.nd.hy.elearning/ecourse?courseId=c1
     */
    public String getCoursePageUrl(String courseId) {
        return CourseLaunchUtil.getComponentUrlBase() + CourseLaunchUtil.PAGE_NAME_COURSE
                + "?" + CourseLaunchUtil.PAGE_PARAM_COURSE_ID + "=" + courseId;
    }
}
