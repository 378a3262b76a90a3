/*
 * Message-only unchecked exception; methods may throw it without declaring it.
 */
package com.nd.hy.android.ele.exam.data.exception;

public class SysException extends RuntimeException {

    public SysException(String message) {
        super(message);
    }
}
