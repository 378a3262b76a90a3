// Stand-in for the download SDK's UI: cache of task states for the list; a task not in the cache is
// read from the engine.
package com.nd.sdp.ele.android.download.ui.views.status;

import com.nd.sdp.ele.android.download.core.DownloadManager;
import com.nd.sdp.ele.android.download.core.data.model.DownloadStatus;
import com.nd.sdp.ele.android.download.core.data.model.DownloadTask;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public enum MemDownloadStatusProvider {
    INSTANCE;

    private final Map<Long, MemDownloadStatus> mStatuses = new ConcurrentHashMap<>();

    public MemDownloadStatus getDownloadStatus(long taskId) {
        MemDownloadStatus status = mStatuses.get(taskId);
        if (status == null) {
            DownloadTask task = DownloadManager.getInstance().getDownloadTask(taskId);
            status = task == null ? new MemDownloadStatus(DownloadStatus.ERROR, 0, 0)
                    : new MemDownloadStatus(task.getStatus(), task.getProgress(), task.getFileSize(), task.getError());
            mStatuses.put(taskId, status);
        }
        return status;
    }

    public void putDownloadStatus(long taskId, MemDownloadStatus status) {
        mStatuses.put(taskId, status);
    }

    public void removeDownloadStatus(long taskId) {
        mStatuses.remove(taskId);
    }

    public void clearAll() {
        mStatuses.clear();
    }
}
