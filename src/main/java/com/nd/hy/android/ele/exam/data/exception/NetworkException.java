/*
 * Unchecked exception holding just a message, so no throws clause is needed.
 */
package com.nd.hy.android.ele.exam.data.exception;

public class NetworkException extends RuntimeException {

    public NetworkException(String message) {
        super(message);
    }
}
