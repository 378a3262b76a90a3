// Stand-in for the error-log SDK: keeps its settings (upload url, user) and the errors reported to it
// in memory; it uploads nothing.
package com.nd.hy.android.error.log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ErrorLog {

    private static final ErrorLog INSTANCE = new ErrorLog();

    private String mAppId;
    private String mUploadUrl;
    private int mType;
    private String mUserId;
    private String mUserName;
    private final List<String> mErrors = Collections.synchronizedList(new ArrayList<String>());

    public static ErrorLog getInstance() {
        return INSTANCE;
    }

    public void init(String appId, String uploadUrl, int type, String userId, String userName) {
        mAppId = appId;
        mUploadUrl = uploadUrl;
        mType = type;
        mUserId = userId;
        mUserName = userName;
    }

    public void log(String error) {
        mErrors.add(error);
    }

    public List<String> getErrors() {
        return new ArrayList<>(mErrors);
    }

    public String getUploadUrl() {
        return mUploadUrl;
    }

    public String getUserId() {
        return mUserId;
    }
}
