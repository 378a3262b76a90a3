/*
 * Gets the file-name part of a path for display.
 */
package com.nd.module_im.chatfilelist.utils;

import java.io.File;

public class ChatFileUtil {

    /**
     * 路径的文件名
     */
    public static String getNameFromPath(String path) {
        // Null gives null; "/sdcard/a/b.pdf" gives "b.pdf".
        return path == null ? null : new File(path).getName();
    }
}
