/*
 * Singleton download logger that writes each download message as a warning under the CSDownload
 * tag.
 */
package com.nd.module_im.common.helper;

import com.nd.android.sdp.dm.options.DownloadLogger;
import com.nd.smartcan.commons.util.logger.Logger;

/**
 * 内容服务文件下载的日志
 */
public enum CSDownloadLogger implements DownloadLogger {
    INSTANCE;

    @Override
    public void log(String url, String message) {
        // Each line is the URL, a colon and the message.
        Logger.w("CSDownload", url + ": " + message);
    }
}
