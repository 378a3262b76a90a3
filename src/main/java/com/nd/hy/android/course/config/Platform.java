package com.nd.hy.android.course.config;

/**
 * 课程模块的环境配置
 */
public interface Platform {

    /**
     * 视频播放错误日志的上报地址
     */
    String getVideoErrorUploadUrl();
}
