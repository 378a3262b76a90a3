/*
 * Carries the exam platform settings, built through Builder and read-only afterwards, with a
 * static slot for the current instance. The builder copies its fields into a fresh object on each
 * build, so later builder calls leave built objects unchanged.
 */
package com.nd.hy.android.ele.exam.data.config;

import com.nd.smartcan.appfactory.keying.ProtocolConstant;

/**
 * 测评平台配置: 环境、考试服务域名、答案定时提交的间隔时间(秒)与题数
 */
public class ExamPlatform {

    /**
     * Null until setInstance runs; getInstance does not create one.
     */
    private static ExamPlatform sInstance;

    private ProtocolConstant.ENV_TYPE mEnvironment;
    private String mBaseUrl;
    /**
     * Both intervals default to 0 when the builder never set them; nothing here checks for zero or
     * negative values.
     */
    private int mSubmitAnswerIntervalTime;
    private int mSubmitAnswerIntervalSubjects;

    /**
     * Replaces the current instance with no locking or null check; passing null clears it.
     */
    public static void setInstance(ExamPlatform examPlatform) {
        sInstance = examPlatform;
    }

    public static ExamPlatform getInstance() {
        return sInstance;
    }

    public ProtocolConstant.ENV_TYPE getEnvironment() {
        return mEnvironment;
    }

    public String getBaseUrl() {
        return mBaseUrl;
    }

    public int getSubmitAnswerIntervalTime() {
        return mSubmitAnswerIntervalTime;
    }

    public int getSubmitAnswerIntervalSubjects() {
        return mSubmitAnswerIntervalSubjects;
    }

    public static class Builder {
        private ProtocolConstant.ENV_TYPE mEnvironment;
        private String mBaseUrl;
        private int mSubmitAnswerIntervalTime;
        private int mSubmitAnswerIntervalSubjects;

        public Builder setEnvironment(ProtocolConstant.ENV_TYPE environment) {
            mEnvironment = environment;
            return this;
        }

        public Builder setBaseUrl(String baseUrl) {
            mBaseUrl = baseUrl;
            return this;
        }

        public Builder setSubmitAnswerIntervalTime(int submitAnswerIntervalTime) {
            mSubmitAnswerIntervalTime = submitAnswerIntervalTime;
            return this;
        }

        public Builder setSubmitAnswerIntervalSubjects(int submitAnswerIntervalSubjects) {
            mSubmitAnswerIntervalSubjects = submitAnswerIntervalSubjects;
            return this;
        }

        /**
         * Example: setSubmitAnswerIntervalTime(30) with the subject count unset builds an object
         * whose getSubmitAnswerIntervalSubjects() returns 0.
         */
        public ExamPlatform build() {
            ExamPlatform examPlatform = new ExamPlatform();
            examPlatform.mEnvironment = mEnvironment;
            examPlatform.mBaseUrl = mBaseUrl;
            examPlatform.mSubmitAnswerIntervalTime = mSubmitAnswerIntervalTime;
            examPlatform.mSubmitAnswerIntervalSubjects = mSubmitAnswerIntervalSubjects;
            return examPlatform;
        }
    }
}
