// Stand-in for the smartcan REST SDK's exception of a failed request: its status, message and the
// server's error body when there is one.
package com.nd.smartcan.core.restful;

public class ResourceException extends Exception {

    private final Status mStatus;
    private final ExtraErrorInfo mExtraErrorInfo;

    public ResourceException(Status status) {
        this(status, null);
    }

    public ResourceException(Status status, ExtraErrorInfo extraErrorInfo) {
        super(status.getDescription());
        mStatus = status;
        mExtraErrorInfo = extraErrorInfo;
    }

    public Status getStatus() {
        return mStatus;
    }

    public ExtraErrorInfo getExtraErrorInfo() {
        return mExtraErrorInfo;
    }
}
