/*
 * One constant per deployment environment, each holding the address where video playback error
 * logs are uploaded. The caller picks a constant and reads the address through the Platform
 * interface.
 */
package com.nd.hy.android.course.config;

/**
 * 各环境的课程模块配置
 */
public enum PlatformImpl implements Platform {
    RELEASE("https://video-log.edu.example/v1/errors"),
    DEV("https://video-log.dev.example/v1/errors"),
    TEST("https://video-log.debug.example/v1/errors"),
    PRE_FORMAL("https://video-log.beta.example/v1/errors"),
    AWS("https://video-log.aws.example/v1/errors"),
    DYEJIA("https://video-log.dyejia.example/v1/errors");

    private final String mVideoErrorUploadUrl;

    PlatformImpl(String videoErrorUploadUrl) {
        mVideoErrorUploadUrl = videoErrorUploadUrl;
    }

    @Override
    public String getVideoErrorUploadUrl() {
        return mVideoErrorUploadUrl;
    }
}
