/*
 * Unchecked exception that carries only a message, with no cause or extra fields.
 */
package com.nd.ele.android.measure.problem.exception;

/**
 * 本地缓存的答案与服务端的答案不一致
 */
public class AnswerConflictException extends RuntimeException {

    public AnswerConflictException(String message) {
        super(message);
    }
}
