/*
 * Callbacks a row implements to show each download state of a file keyed by url, with current and
 * total progress while downloading.
 */
package com.nd.module_im.viewInterface.chat.chatListItem;

/**
 * 一行的文件下载状态显示
 */
public interface IDownloadDisplay {
    void showDownloadPrepareLayout(String url);

    void showDownloadingLayout(String url, long current, long total);

    void showDownloadFailLayout(String url);

    void showDownloadSuccessLayout(String url);

    void showDownloadPauseLayout(String url);
}
