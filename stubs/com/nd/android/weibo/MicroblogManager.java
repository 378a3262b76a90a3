// Stand-in for the weibo server SDK's entry: its services, talking to the weibo service whose
// address the weibo component sets (the local stand-in server on 127.0.0.1:18093).
package com.nd.android.weibo;

import com.nd.android.weibo.service.MicroblogService;
import com.nd.android.weibo.service.MicroblogUserService;

public enum MicroblogManager {
    INSTANCE;

    private String mBaseUrl = "";

    public void setBaseUrl(String baseUrl) {
        mBaseUrl = baseUrl.endsWith("/") ? baseUrl : baseUrl + "/";
    }

    public String getBaseUrl() {
        return mBaseUrl;
    }

    public MicroblogUserService getMicroBlogUserService() {
        return new MicroblogUserService();
    }

    public MicroblogService getMicroBlogService() {
        return new MicroblogService(mBaseUrl);
    }
}
