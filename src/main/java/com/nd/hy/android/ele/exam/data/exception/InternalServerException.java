/*
 * Wraps a server ErrorEntry in an unchecked exception whose message is the entry's message and
 * whose getCode reads the entry's code.
 */
package com.nd.hy.android.ele.exam.data.exception;

import com.nd.hy.android.ele.exam.data.service.api.ErrorEntry;

/**
 * 服务端返回的错误(code + message)
 */
public class InternalServerException extends RuntimeException {

    private final ErrorEntry mErrorEntry;

    public InternalServerException(ErrorEntry errorEntry) {
        super(errorEntry.getMessage());
        mErrorEntry = errorEntry;
    }

    public String getCode() {
        return mErrorEntry.getCode();
    }
}
