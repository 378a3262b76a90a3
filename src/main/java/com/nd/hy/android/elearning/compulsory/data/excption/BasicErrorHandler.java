/*
 * Turns each Retrofit failure into a BizException that keeps the same error kind and message.
 */
package com.nd.hy.android.elearning.compulsory.data.excption;

import retrofit.ErrorHandler;
import retrofit.RetrofitError;

/**
 * Rest 请求错误转为 BizException，保留错误种类
 */
public class BasicErrorHandler implements ErrorHandler {

    @Override
    public Throwable handleError(RetrofitError err) {
        return new BizException(err.getKind(), err.getMessage());
    }
}
