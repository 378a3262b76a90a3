// Stand-in for the download SDK: a download task (owner, title, one file, state, progress in percent,
// file size in bytes, error text).
package com.nd.sdp.ele.android.download.core.data.model;

import java.util.ArrayList;
import java.util.List;

public class DownloadTask {

    private final long mTaskId;
    private final String mUserId;
    private final String mTitle;
    private final List<Object> mRepositories = new ArrayList<>();
    private final List<Object> mResources = new ArrayList<>();
    private volatile DownloadStatus mStatus = DownloadStatus.WAITING;
    private volatile int mProgress;
    private volatile long mFileSize;
    private volatile long mDownloadedSize;
    private volatile String mError;

    public DownloadTask(long taskId, String userId, String title, ResourceRepository repository, DownloadResource resource) {
        mTaskId = taskId;
        mUserId = userId;
        mTitle = title;
        mRepositories.add(repository);
        mResources.add(resource);
    }

    public long getTaskId() {
        return mTaskId;
    }

    public String getUserId() {
        return mUserId;
    }

    public String getTitle() {
        return mTitle;
    }

    public List getRepositories() {
        return mRepositories;
    }

    public List getResources() {
        return mResources;
    }

    public ResourceRepository getRepository() {
        return (ResourceRepository) mRepositories.get(0);
    }

    public DownloadResource getResource() {
        return (DownloadResource) mResources.get(0);
    }

    public DownloadStatus getStatus() {
        return mStatus;
    }

    public void setStatus(DownloadStatus status) {
        mStatus = status;
    }

    public boolean isError() {
        return mStatus == DownloadStatus.ERROR;
    }

    public int getProgress() {
        return mProgress;
    }

    public long getFileSize() {
        return mFileSize;
    }

    public long getDownloadedSize() {
        return mDownloadedSize;
    }

    public void setSizes(long downloadedSize, long fileSize) {
        mDownloadedSize = downloadedSize;
        mFileSize = fileSize;
        mProgress = fileSize > 0 ? (int) (downloadedSize * 100 / fileSize) : 0;
    }

    public String getError() {
        return mError;
    }

    public void setError(String error) {
        mError = error;
    }
}
