/*
 * Bundles a course with the cover image used when sharing it. The image URL starts as the course's
 * own image, or as null for a null course, and setImgUrl may replace it later; the course and
 * context are fixed at construction.
 */
package com.nd.hy.android.elearning.widget.share;

import android.content.Context;

import com.nd.hy.android.platform.course.view.model.CourseInfo;

/**
 * 要分享的课程：课程、标题、封面
 */
public class EleShareInfo {

    private final Context mContext;
    private final CourseInfo mCourseInfo;
    private String mImgUrl;

    public EleShareInfo(Context context, CourseInfo courseInfo) {
        mContext = context;
        mCourseInfo = courseInfo;
        mImgUrl = courseInfo == null ? null : courseInfo.getImageUrl();
    }

    public CourseInfo getCourseInfo() {
        return mCourseInfo;
    }

    public String getImgUrl() {
        return mImgUrl;
    }

    public void setImgUrl(String imgUrl) {
        mImgUrl = imgUrl;
    }
}
