// Stand-in for the download SDK: one file of a download task (server url and local path).
package com.nd.sdp.ele.android.download.core.data.model;

public class DownloadResource {

    private final String mUrl;
    private final String mLocalPath;

    public DownloadResource(String url, String localPath) {
        mUrl = url;
        mLocalPath = localPath;
    }

    public String getUrl() {
        return mUrl;
    }

    public String getLocalPath() {
        return mLocalPath;
    }
}
