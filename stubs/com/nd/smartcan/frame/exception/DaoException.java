// Stand-in for the smartcan frame SDK's data-access exception: the status of a failed call, its
// message and the server's error info ({code, message}) when the server sent one.
package com.nd.smartcan.frame.exception;

import com.nd.smartcan.core.restful.ExtraErrorInfo;
import com.nd.smartcan.core.restful.Status;

public class DaoException extends Exception {

    private final Status mStatus;
    private ExtraErrorInfo mExtraErrorInfo;

    public DaoException(int code, String message) {
        super(message);
        mStatus = new Status(code, message);
    }

    public DaoException(int code, String message, ExtraErrorInfo extraErrorInfo) {
        this(code, message);
        mExtraErrorInfo = extraErrorInfo;
    }

    public Status getStatus() {
        return mStatus;
    }

    public ExtraErrorInfo getExtraErrorInfo() {
        return mExtraErrorInfo;
    }
}
