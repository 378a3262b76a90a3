// Stand-in for the smartcan network library's failure of a request: no answer, or an HTTP error.
package com.nd.android.smartcan.network.exception;

public class PerformException extends Exception {

    public PerformException(String message, Throwable cause) {
        super(message, cause);
    }
}
