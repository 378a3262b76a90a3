/*
 * Plain holder for one learner row: the avatar address, the name and the display-ready number
 * text, all filled by CourseUserConverter.
 */
package com.nd.hy.android.course.model;

/**
 * 课程学员列表的一行
 */
public class CourseUserVM {

    public String avatarUrl;

    public String name;

    public String userNumber;
}
