/*
 * Serializable settings for practice questions shown during a video: a course id and a display
 * mode. Values are set on the Builder and copied by build into a new instance that has no setters.
 */
package com.nd.ele.android.measure.problem.video.config;

import com.nd.ele.android.measure.problem.common.MeasureProblemType;

import java.io.Serializable;

/**
 * 视频中弹出的练习题配置
 */
public class VideoProblemConfig implements Serializable {

    private String mCourseId;
    private MeasureProblemType mMeasureProblemType;

    public String getCourseId() {
        return mCourseId;
    }

    public MeasureProblemType getMeasureProblemType() {
        return mMeasureProblemType;
    }

    /**
     * Each build returns a separate config, so later setter calls on the same builder don't change
     * configs that were already built.
     */
    public static class Builder {
        private String mCourseId;
        private MeasureProblemType mMeasureProblemType;

        public Builder setCourseId(String courseId) {
            mCourseId = courseId;
            return this;
        }

        public Builder setMeasureProblemType(MeasureProblemType measureProblemType) {
            mMeasureProblemType = measureProblemType;
            return this;
        }

        public VideoProblemConfig build() {
            VideoProblemConfig config = new VideoProblemConfig();
            config.mCourseId = mCourseId;
            config.mMeasureProblemType = mMeasureProblemType;
            return config;
        }
    }
}
