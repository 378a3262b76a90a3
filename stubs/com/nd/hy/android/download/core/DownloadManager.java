// Stand-in for the download SDK (older generation): hands its listeners the events of the one download
// engine (com.nd.sdp.ele.android.download.core.DownloadManager), on the main thread.
package com.nd.hy.android.download.core;

import android.os.Handler;
import android.os.Looper;

import com.nd.hy.android.download.core.data.model.DownloadStatus;
import com.nd.sdp.ele.android.download.core.data.model.DownloadTask;
import com.nd.sdp.ele.android.download.core.service.EventDispatcher;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DownloadManager {

    private static final DownloadManager INSTANCE = new DownloadManager();

    private final List<DownloadListener> mListeners = new CopyOnWriteArrayList<>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private DownloadManager() {
        com.nd.sdp.ele.android.download.core.DownloadManager.getInstance().addTaskEventListener(
                new com.nd.sdp.ele.android.download.core.DownloadManager.TaskEventListener() {
                    @Override
                    public void onTaskEvent(final long taskId, final String event) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                dispatch(taskId, event);
                            }
                        });
                    }
                });
    }

    public static DownloadManager getInstance() {
        return INSTANCE;
    }

    public void addDownloadListener(DownloadListener listener) {
        mListeners.add(listener);
    }

    public void removeDownloadListener(DownloadListener listener) {
        mListeners.remove(listener);
    }

    private void dispatch(long taskId, String event) {
        DownloadTask task = com.nd.sdp.ele.android.download.core.DownloadManager.getInstance().getDownloadTask(taskId);
        int progress = task == null ? 0 : task.getProgress();
        for (DownloadListener listener : mListeners) {
            switch (event) {
                case EventDispatcher.EVENT_ADD:
                    listener.onAdd(taskId);
                    break;
                case EventDispatcher.EVENT_START:
                    listener.onStart(taskId, progress);
                    break;
                case EventDispatcher.EVENT_PROGRESS:
                    listener.onProgress(taskId, progress);
                    break;
                case EventDispatcher.EVENT_PAUSE:
                    listener.onPause(taskId, DownloadStatus.PAUSE);
                    break;
                case EventDispatcher.EVENT_COMPLETE:
                    listener.onComplete(taskId);
                    break;
                case EventDispatcher.EVENT_ERROR:
                    listener.onError(taskId, ErrorType.NETWORK);
                    break;
                case EventDispatcher.EVENT_DELETED:
                    listener.onDeleted(taskId);
                    break;
                default:
                    break;
            }
        }
    }
}
