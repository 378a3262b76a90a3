/*
 * Unchecked exception whose message is the text to show the user; the two-argument constructor
 * keeps the underlying failure as the cause.
 */
package com.nd.hy.android.elearning.course.data.exception;

/**
 * 需要以 Toast 提示给用户的错误，message 即提示内容
 */
public class ShowToastException extends RuntimeException {

    public ShowToastException(String message) {
        super(message);
    }

    public ShowToastException(String message, Throwable cause) {
        super(message, cause);
    }
}
