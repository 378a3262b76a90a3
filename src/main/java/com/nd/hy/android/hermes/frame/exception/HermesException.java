/*
 * Checked exception whose message is meant to be shown to the user as is.
 */
package com.nd.hy.android.hermes.frame.exception;

/**
 * 框架业务异常，消息可直接提示给用户
 */
public class HermesException extends Exception {

    public HermesException(String message) {
        super(message);
    }
}
