// Stand-in for the smartcan data-transfer SDK's listener of an upload run by a platform adapter:
// whether the transfer is stopped or paused, and its progress.
package com.nd.smartcan.datatransfer.listener;

public interface IDataProcessListenerForAdapter {

    boolean isStop();

    boolean isPause();

    void onNotifyProgress(long current, long total);
}
