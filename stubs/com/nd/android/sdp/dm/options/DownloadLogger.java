// Stand-in for the in-house download manager's logger hook (com.nd.android.sdp.dm).
package com.nd.android.sdp.dm.options;

public interface DownloadLogger {
    void log(String url, String message);
}
