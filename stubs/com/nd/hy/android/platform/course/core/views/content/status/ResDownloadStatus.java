// Stand-in for the course platform SDK: the download state of a course resource.
package com.nd.hy.android.platform.course.core.views.content.status;

import com.nd.sdp.ele.android.download.core.data.model.DownloadStatus;

public class ResDownloadStatus {

    private final DownloadStatus mStatus;
    private final int mProgress;
    private final long mFileSize;

    public ResDownloadStatus(DownloadStatus status, int progress, long fileSize) {
        mStatus = status;
        mProgress = progress;
        mFileSize = fileSize;
    }

    public DownloadStatus getStatus() {
        return mStatus;
    }

    public int getProgress() {
        return mProgress;
    }

    public long getFileSize() {
        return mFileSize;
    }
}
