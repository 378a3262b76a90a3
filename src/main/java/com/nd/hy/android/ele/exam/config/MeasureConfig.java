/*
 * Holds the settings for one measure: its id, course id, MeasureType and whether progress is
 * received. It is a Serializable value that exposes getters only. Instances are made through the
 * nested Builder, which gathers values with chained setters and copies them in at build time.
 * Later setter calls on the builder therefore do not change a config that was already built.
 */
package com.nd.hy.android.ele.exam.config;

import com.nd.ele.android.measure.problem.common.MeasureType;

import java.io.Serializable;

public class MeasureConfig implements Serializable{

    private String mMeasureId;
    private String mCourseId;
    private MeasureType mMeasureType;
    private boolean mIsReceiverProgress;
    public String getMeasureId() {
        return mMeasureId;
    }
    public String getCourseId() {
        return mCourseId;
    }
    public MeasureType getMeasureType() {
        return mMeasureType;
    }
    public boolean isReceiverProgress() {
        return mIsReceiverProgress;
    }
    public static class Builder {

        private String mMeasureId;
        private String mCourseId;
        private MeasureType mMeasureType;
        private boolean mIsReceiverProgress;

        /**
         * Copies every builder field into the target. Any field never set stays null, or false for
         * the progress flag.
         */
        private void apply(MeasureConfig measureConfig) {
            measureConfig.mMeasureId = mMeasureId;
            measureConfig.mCourseId = mCourseId;
            measureConfig.mMeasureType = mMeasureType;
            measureConfig.mIsReceiverProgress = mIsReceiverProgress;
        }

        public Builder setMeasureId(String measureId) {
            mMeasureId = measureId;
            return this;
        }

        public Builder setCourseId(String courseId) {
            mCourseId = courseId;
            return this;
        }

        public Builder setMeasureType(MeasureType measureType) {
            mMeasureType = measureType;
            return this;
        }

        public Builder setReceiverProgress(boolean receiverProgress) {
            mIsReceiverProgress = receiverProgress;
            return this;
        }

        /**
         * Each call returns a new instance, so one builder can produce several configs, and each
         * one reflects the values set at that moment.
         */
        public MeasureConfig build(){
            MeasureConfig measureConfig = new MeasureConfig();
            apply(measureConfig);
            return measureConfig;
        }
    }
}
