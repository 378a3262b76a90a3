// Stand-in for the download SDK (older generation): the state a paused task was in.
package com.nd.hy.android.download.core.data.model;

public enum DownloadStatus {
    WAITING, PREPARING, DOWNLOADING, PAUSE, COMPLETED, ERROR
}
