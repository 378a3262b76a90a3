// Stand-in for the in-house download manager's observer types (com.nd.android.sdp.dm).
package com.nd.android.sdp.dm.observer;

public class DownloadObserver {

    /** Told of each download of the manager, on the main thread. */
    public interface OnDownloadLisener {
        void onPause(String url);

        void onComplete(String url);

        void onProgress(String url, long current, long total);

        void onCancel(String url);

        void onError(String url, int httpStatus);
    }
}
