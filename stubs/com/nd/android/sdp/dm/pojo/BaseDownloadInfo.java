// Stand-in for the in-house download manager's record of one download (com.nd.android.sdp.dm).
package com.nd.android.sdp.dm.pojo;

public class BaseDownloadInfo implements IDownloadInfo {
    public volatile State state;
    public String filePath;
    public String url;
    public String md5;
    public volatile long totalSize;
    public volatile long currentSize;

    @Override
    public State getState() {
        return state;
    }

    @Override
    public String getFilePath() {
        return filePath;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public long getTotalSize() {
        return totalSize;
    }

    @Override
    public long getCurrentSize() {
        return currentSize;
    }

    @Override
    public String getMd5() {
        return md5;
    }
}
