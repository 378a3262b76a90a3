// Stand-in for the download SDK (older generation): a listener that ignores every event.
package com.nd.hy.android.download.core;

import com.nd.hy.android.download.core.data.model.DownloadStatus;

public class SimpleDownloadListener implements DownloadListener {
    @Override
    public void onAdd(long taskId) {
    }

    @Override
    public void onStart(long taskId, int completePercent) {
    }

    @Override
    public void onPrepared(long taskId) {
    }

    @Override
    public void onPause(long taskId, DownloadStatus status) {
    }

    @Override
    public void onProgress(long taskId, int completePercent) {
    }

    @Override
    public void onComplete(long taskId) {
    }

    @Override
    public void onError(long taskId, ErrorType error) {
    }

    @Override
    public void onWait(long taskId) {
    }

    @Override
    public void onSpeed(long taskId, long speed) {
    }

    @Override
    public void onDeleted(long taskId) {
    }

    @Override
    public void onReDownload(long taskId) {
    }
}
