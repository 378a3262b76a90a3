/*
 * True for null or zero-length strings. A string of only whitespace counts as non-empty.
 */
package com.nd.hy.android.course.utils;

/**
 * 字符串工具
 */
public class StringUtil {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }
}
