/*
 * Describes a playback error by type, description, extra text and cause; the Builder fills a
 * single instance, and build returns that same instance.
 */
package com.nd.sdp.ele.android.video.engine.model;

/**
 * 播放错误信息
 */
public class ErrorInfo {

    /**
     * Defaults to UNKNOWN when no type is given.
     */
    private PlayErrorType mErrorType = PlayErrorType.UNKNOWN;
    private String mErrorDesc;
    private String mExtraInfo;
    private Throwable mException;

    public static Builder builder() {
        return new Builder();
    }

    public PlayErrorType getErrorType() {
        return mErrorType;
    }

    public void setErrorType(PlayErrorType errorType) {
        mErrorType = errorType;
    }

    public String getErrorDesc() {
        return mErrorDesc;
    }

    public void setErrorDesc(String errorDesc) {
        mErrorDesc = errorDesc;
    }

    public String getExtraInfo() {
        return mExtraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        mExtraInfo = extraInfo;
    }

    public Throwable getException() {
        return mException;
    }

    @Override
    public String toString() {
        // Appends the extra text only when it is set: NETWORK with description timeout gives
        // NETWORK: timeout, and with extra info 404 it gives NETWORK: timeout (404).
        return mErrorType + ": " + mErrorDesc + (mExtraInfo == null ? "" : " (" + mExtraInfo + ")");
    }

    public static class Builder {
        private final ErrorInfo mErrorInfo = new ErrorInfo();

        public Builder errorType(PlayErrorType errorType) {
            mErrorInfo.mErrorType = errorType;
            return this;
        }

        public Builder errorDesc(String errorDesc) {
            mErrorInfo.mErrorDesc = errorDesc;
            return this;
        }

        public Builder exception(Throwable exception) {
            mErrorInfo.mException = exception;
            return this;
        }

        /**
         * Returns the object the builder has been filling, not a copy, so later builder calls
         * change it too.
         */
        public ErrorInfo build() {
            return mErrorInfo;
        }
    }
}
