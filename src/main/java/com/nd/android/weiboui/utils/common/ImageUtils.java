/*
 * Tells whether an image is a GIF by its extension or by an address ending in ".gif", with case
 * ignored and any query string dropped, so "a.GIF?x=1" counts.
 */
package com.nd.android.weiboui.utils.common;

public class ImageUtils {

    /** 扩展名或地址为gif */
    public static boolean isGifForWeibo(String ext, String uri) {
        return "gif".equalsIgnoreCase(ext) || (uri != null && uri.toLowerCase().replaceAll("[?].*", "").endsWith(".gif"));
    }
}
