// Stand-in for the smartcan network library's request: URL, method (0 GET, 1 POST, 2 PUT, 3 DELETE),
// time-outs, retries and body.
package com.nd.android.smartcan.network;

import retrofit.mime.TypedOutput;

public class NetworkRequest {

    /** How many times a request that gets no answer is sent again. */
    public static class RetryPolicy {
        private int mMaxNumRetries = 1;

        public int getMaxNumRetries() {
            return mMaxNumRetries;
        }

        public void setMaxNumRetries(int maxNumRetries) {
            mMaxNumRetries = maxNumRetries;
        }
    }

    private final RetryPolicy mRetryPolicy = new RetryPolicy();
    private String mUrl;
    private int mMethod;
    private int mTimeoutMs = 15000;
    private int mReadTimeoutMs = 30000;
    private TypedOutput mOutput;

    public NetworkRequest resetUrl(String url) {
        mUrl = url;
        return this;
    }

    public NetworkRequest method(int method) {
        mMethod = method;
        return this;
    }

    public NetworkRequest timeoutMs(int timeoutMs) {
        mTimeoutMs = timeoutMs;
        return this;
    }

    public NetworkRequest readTimeoutMs(int readTimeoutMs) {
        mReadTimeoutMs = readTimeoutMs;
        return this;
    }

    public NetworkRequest output(TypedOutput output) {
        mOutput = output;
        return this;
    }

    public RetryPolicy getRetryPolicy() {
        return mRetryPolicy;
    }

    public String getUrl() {
        return mUrl;
    }

    public int getMethod() {
        return mMethod;
    }

    public int getTimeoutMs() {
        return mTimeoutMs;
    }

    public int getReadTimeoutMs() {
        return mReadTimeoutMs;
    }

    public TypedOutput getOutput() {
        return mOutput;
    }
}
