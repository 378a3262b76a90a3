// Stand-in for the AppFactory host framework: the badge state of one page.
package com.nd.smartcan.appfactory.component;

import com.nd.smartcan.appfactory.keying.ProtocolConstant;

public class BadgetStatus {

    private boolean mIsVisible;
    private String mMessage;
    private ProtocolConstant.TYPE_BADGET mType;

    public boolean isVisible() {
        return mIsVisible;
    }

    public void setIsVisible(boolean isVisible) {
        mIsVisible = isVisible;
    }

    public String getMessage() {
        return mMessage;
    }

    public void setMessage(String message) {
        mMessage = message;
    }

    public ProtocolConstant.TYPE_BADGET getType() {
        return mType;
    }

    public void setType(ProtocolConstant.TYPE_BADGET type) {
        mType = type;
    }
}
