// Stand-in for the in-house download manager's record of one download (com.nd.android.sdp.dm).
package com.nd.android.sdp.dm.pojo;

public interface IDownloadInfo {

    enum State { DOWNLOADING, PAUSING, FINISHED, ERROR, CANCEL }

    State getState();

    String getFilePath();

    String getUrl();

    long getTotalSize();

    long getCurrentSize();

    String getMd5();
}
