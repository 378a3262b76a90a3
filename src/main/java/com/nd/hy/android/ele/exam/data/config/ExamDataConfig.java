/*
 * Holds the exam service base URL and platform type in an object made by Builder and never changed
 * afterwards, plus one static slot that setInstance fills and getInstance reads. DataClientModule
 * reads the base URL from that slot when it builds ClientApi, so setInstance must run first.
 */
package com.nd.hy.android.ele.exam.data.config;

import com.nd.hy.android.ele.exam.data.common.PlatformType;

/**
 * 数据层配置: 考试服务域名与平台类型
 */
public class ExamDataConfig {

    private static ExamDataConfig sInstance;

    private String mBaseUrl;
    private PlatformType mPlatformType;

    public static void setInstance(ExamDataConfig examDataConfig) {
        sInstance = examDataConfig;
    }

    public static ExamDataConfig getInstance() {
        return sInstance;
    }

    public String getBaseUrl() {
        return mBaseUrl;
    }

    public PlatformType getPlatformType() {
        return mPlatformType;
    }

    public static class Builder {
        private String mBaseUrl;
        private PlatformType mPlatformType;

        public Builder setBaseUrl(String baseUrl) {
            mBaseUrl = baseUrl;
            return this;
        }

        public Builder setPlatformType(PlatformType platformType) {
            mPlatformType = platformType;
            return this;
        }

        /**
         * Each build returns a new config; fields never set stay null and are not checked.
         */
        public ExamDataConfig build() {
            ExamDataConfig config = new ExamDataConfig();
            config.mBaseUrl = mBaseUrl;
            config.mPlatformType = mPlatformType;
            return config;
        }
    }
}
