// Stand-in for the smartcan REST SDK's call status: the HTTP (or client) code and its text.
package com.nd.smartcan.core.restful;

public class Status {

    private final int mCode;
    private final String mDescription;

    public Status(int code, String description) {
        mCode = code;
        mDescription = description;
    }

    public int getCode() {
        return mCode;
    }

    public String getDescription() {
        return mDescription;
    }
}
