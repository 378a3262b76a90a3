// Stand-in for the download SDK: the state of a download task.
package com.nd.sdp.ele.android.download.core.data.model;

public enum DownloadStatus {
    WAITING, PREPARING, DOWNLOADING, PAUSE, COMPLETED, ERROR;

    public boolean isWaiting() {
        return this == WAITING;
    }

    public boolean isPreparing() {
        return this == PREPARING;
    }

    public boolean isDownloading() {
        return this == DOWNLOADING;
    }

    public boolean isPause() {
        return this == PAUSE;
    }

    public boolean isCompleted() {
        return this == COMPLETED;
    }

    public boolean isError() {
        return this == ERROR;
    }
}
