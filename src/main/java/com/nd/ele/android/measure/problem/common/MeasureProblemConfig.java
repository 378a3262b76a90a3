/*
 * Serializable settings for one measure session, passed to MeasureProblemActivity as an intent
 * extra. Values are collected on the Builder and copied into a new instance by build. The config
 * has no setters, so changing a setting means building a new config.
 */
package com.nd.ele.android.measure.problem.common;

import com.nd.ele.android.measure.problem.video.config.VideoProblemConfig;
import com.nd.hy.android.ele.exam.data.model.Paper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 测评配置: 考试、会话、试卷结构、模式、剩余时长(秒)与是否禁止上传答案
 */
public class MeasureProblemConfig implements Serializable {

    private String mExamId;
    private String mSessionId;
    /**
     * Declared as ArrayList rather than List so the field's type is Serializable, like the rest of
     * the config.
     */
    private ArrayList<Paper.PaperPart> mPaperParts;
    private MeasureProblemType mMeasureProblemType;
    private MeasureType mMeasureType;
    /**
     * Remaining time in seconds; it stays 0 if the builder never set it.
     */
    private long mExamDuration;
    private boolean mForbidUpload;
    private VideoProblemConfig mVideoProblemConfig;

    public String getExamId() {
        return mExamId;
    }

    public String getSessionId() {
        return mSessionId;
    }

    /**
     * Returns the config's own list, not a copy, so a caller's changes are seen by every holder of
     * this config.
     */
    public List<Paper.PaperPart> getPaperParts() {
        return mPaperParts;
    }

    public MeasureProblemType getMeasureProblemType() {
        return mMeasureProblemType;
    }

    public MeasureType getMeasureType() {
        return mMeasureType;
    }

    public long getExamDuration() {
        return mExamDuration;
    }

    public boolean isForbidUpload() {
        return mForbidUpload;
    }

    public VideoProblemConfig getVideoProblemConfig() {
        return mVideoProblemConfig;
    }

    public static class Builder {
        private String mExamId;
        private String mSessionId;
        private List<Paper.PaperPart> mPaperParts;
        private MeasureProblemType mMeasureProblemType;
        private MeasureType mMeasureType;
        private long mExamDuration;
        private boolean mForbidUpload;
        private VideoProblemConfig mVideoProblemConfig;

        public Builder setExamId(String examId) {
            mExamId = examId;
            return this;
        }

        public Builder setSessionId(String sessionId) {
            mSessionId = sessionId;
            return this;
        }

        public Builder setPaperParts(List<Paper.PaperPart> paperParts) {
            mPaperParts = paperParts;
            return this;
        }

        public Builder setMeasureProblemType(MeasureProblemType measureProblemType) {
            mMeasureProblemType = measureProblemType;
            return this;
        }

        public Builder setMeasureType(MeasureType measureType) {
            mMeasureType = measureType;
            return this;
        }

        public Builder setExamDuration(long examDuration) {
            mExamDuration = examDuration;
            return this;
        }

        public Builder setForbidUpload(boolean forbidUpload) {
            mForbidUpload = forbidUpload;
            return this;
        }

        public Builder setVideoProblemConfig(VideoProblemConfig videoProblemConfig) {
            mVideoProblemConfig = videoProblemConfig;
            return this;
        }

        public MeasureProblemConfig build() {
            MeasureProblemConfig config = new MeasureProblemConfig();
            config.mExamId = mExamId;
            config.mSessionId = mSessionId;
            // Copies the list so later changes to the list given to setPaperParts don't reach the
            // config; null stays null instead of becoming empty.
            config.mPaperParts = mPaperParts != null ? new ArrayList<>(mPaperParts) : null;
            config.mMeasureProblemType = mMeasureProblemType;
            config.mMeasureType = mMeasureType;
            config.mExamDuration = mExamDuration;
            config.mForbidUpload = mForbidUpload;
            // The video config is passed on by reference, so the built config shares it with the
            // builder's caller.
            config.mVideoProblemConfig = mVideoProblemConfig;
            return config;
        }
    }
}
