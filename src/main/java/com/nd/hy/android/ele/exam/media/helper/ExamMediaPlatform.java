/*
 * Carries the environment setting for question audio and video, built through Builder.
 * setEnvironment records the value and build copies it into a fresh platform object, so later
 * builder changes leave objects already built unchanged.
 */
package com.nd.hy.android.ele.exam.media.helper;

import com.nd.smartcan.appfactory.keying.ProtocolConstant;

/**
 * 题目音视频配置
 */
public class ExamMediaPlatform {

    private ProtocolConstant.ENV_TYPE mEnvironment;

    public ProtocolConstant.ENV_TYPE getEnvironment() {
        return mEnvironment;
    }

    public static class Builder {
        private ProtocolConstant.ENV_TYPE mEnvironment;

        public Builder setEnvironment(ProtocolConstant.ENV_TYPE environment) {
            mEnvironment = environment;
            return this;
        }

        public ExamMediaPlatform build() {
            ExamMediaPlatform platform = new ExamMediaPlatform();
            platform.mEnvironment = mEnvironment;
            return platform;
        }
    }
}
