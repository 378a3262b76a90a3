/*
 * Reports exceptions by logging their string form at error level; no stack trace is written, and a
 * null throwable logs "null".
 */
package com.nd.module_im.common.utils;

import com.nd.smartcan.commons.util.logger.Logger;

/**
 * 异常上报：记到日志里
 */
public final class CrashReportManager {

    private CrashReportManager() {
    }

    public static void postException(Throwable throwable) {
        Logger.e("CrashReportManager", String.valueOf(throwable));
    }
}
