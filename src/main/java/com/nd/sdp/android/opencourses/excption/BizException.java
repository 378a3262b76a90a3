/*
 * Unchecked exception carrying a message and, when built with the two-argument constructor, the
 * Retrofit error kind; otherwise the kind stays null.
 */
package com.nd.sdp.android.opencourses.excption;

import retrofit.RetrofitError;

/**
 * 业务异常：网络、数据转换等请求错误
 */
public class BizException extends RuntimeException {

    private RetrofitError.Kind mKind;

    public BizException(RetrofitError.Kind kind, String message) {
        super(message);
        mKind = kind;
    }

    public BizException(String message) {
        super(message);
    }
}
