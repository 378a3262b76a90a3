/*
 * Classifies video addresses as local files.
 */
package com.nd.sdp.ele.android.video.common.util;

/**
 * 视频地址工具
 */
public class VideoUrlUtil {

    /**
     * 本地文件：绝对路径或 file:// 地址
     */
    public static boolean isFile(String url) {
        return url != null && (url.startsWith("/") || url.startsWith("file://"));
    }
}
