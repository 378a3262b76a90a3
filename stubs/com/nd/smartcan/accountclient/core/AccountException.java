// Stand-in for the sign-in (UC) client SDK: failure of an account call.
package com.nd.smartcan.accountclient.core;

public class AccountException extends Exception {

    private static final long serialVersionUID = 1L;

    public AccountException(String message) {
        super(message);
    }

    public AccountException(String message, Throwable cause) {
        super(message, cause);
    }
}
