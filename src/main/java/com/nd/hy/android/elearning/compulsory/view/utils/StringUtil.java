/*
 * Blank checks for strings, where whitespace-only counts as blank because of trim.
 */
package com.nd.hy.android.elearning.compulsory.view.utils;

/**
 * 字符串工具
 */
public class StringUtil {

    private StringUtil() {
    }

    /**
     * null、空串或只有空白时为 true
     */
    public static boolean isBlank(String str) {
        return str == null || str.trim().length() == 0;
    }

    public static boolean isNotBlank(String str) {
        return !isBlank(str);
    }
}
