/*
 * Unchecked exception that carries only a message; callers need not declare it.
 */
package com.nd.hy.android.ele.exam.data.exception;

public class EleExamBizException extends RuntimeException {

    public EleExamBizException(String message) {
        super(message);
    }
}
