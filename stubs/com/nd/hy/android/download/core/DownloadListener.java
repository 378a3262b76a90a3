// Stand-in for the download SDK (older generation): told of every task's events, on the main thread.
package com.nd.hy.android.download.core;

import com.nd.hy.android.download.core.data.model.DownloadStatus;

public interface DownloadListener {
    void onAdd(long taskId);

    void onStart(long taskId, int completePercent);

    void onPrepared(long taskId);

    void onPause(long taskId, DownloadStatus status);

    void onProgress(long taskId, int completePercent);

    void onComplete(long taskId);

    void onError(long taskId, ErrorType error);

    void onWait(long taskId);

    void onSpeed(long taskId, long speed);

    void onDeleted(long taskId);

    void onReDownload(long taskId);
}
