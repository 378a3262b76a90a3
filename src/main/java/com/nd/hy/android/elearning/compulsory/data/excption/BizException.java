/*
 * Unchecked exception that REST calls fail with, keeping Retrofit's error kind next to the message
 * so a subscriber can branch on it.
 */
package com.nd.hy.android.elearning.compulsory.data.excption;

import retrofit.RetrofitError;

/**
 * 请求失败：带 Retrofit 的错误种类（网络、转换、HTTP 等）
 */
public class BizException extends RuntimeException {

    private final RetrofitError.Kind mErrorKind;

    public BizException(RetrofitError.Kind errorKind, String message) {
        super(message);
        mErrorKind = errorKind;
    }

    public RetrofitError.Kind getErrorKind() {
        return mErrorKind;
    }
}
