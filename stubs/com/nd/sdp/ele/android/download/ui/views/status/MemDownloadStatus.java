// Stand-in for the download SDK's UI: the last known state of a task as the list shows it.
package com.nd.sdp.ele.android.download.ui.views.status;

import com.nd.sdp.ele.android.download.core.data.model.DownloadStatus;

public class MemDownloadStatus {

    private final DownloadStatus mStatus;
    private final int mProgress;
    private final long mFileSize;
    private final String mError;

    public MemDownloadStatus(DownloadStatus status, int progress, long fileSize) {
        this(status, progress, fileSize, null);
    }

    public MemDownloadStatus(DownloadStatus status, int progress, long fileSize, String error) {
        mStatus = status;
        mProgress = progress;
        mFileSize = fileSize;
        mError = error;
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

    public String getError() {
        return mError;
    }
}
