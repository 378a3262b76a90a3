/*
 * Maps each deployment environment to the base URL of the course service. EleCourseClient.init
 * uses the chosen constant's URL only when no host has been set through setHost.
 */
package com.nd.hy.android.elearning.course.data.config;

/**
 * 各环境的课程服务地址
 */
public enum EleCoursePlatform implements CoursePlatform {
    RELEASE("https://elearning-course.edu.example/"),
    DEV("https://elearning-course.dev.example/"),
    TEST("https://elearning-course.debug.example/"),
    PRE_FORMAL("https://elearning-course.beta.example/"),
    AWS("https://elearning-course.aws.example/"),
    DYEJIA("https://elearning-course.dyejia.example/");

    private final String mBaseUrl;

    EleCoursePlatform(String baseUrl) {
        mBaseUrl = baseUrl;
    }

    @Override
    public String getBaseUrl() {
        return mBaseUrl;
    }
}
