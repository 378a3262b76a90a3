package com.nd.hy.android.elearning.course.data.config;

/**
 * 课程服务的环境配置
 */
public interface CoursePlatform {

    /**
     * 课程服务地址
     */
    String getBaseUrl();
}
