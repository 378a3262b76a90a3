/*
 * Treats null, empty and whitespace-only strings alike as empty.
 */
package com.nd.sdp.android.opencourses.utils;

public class StringUtils {
    public static boolean isEmpty(String string) {
        if (string == null || string.trim().isEmpty()) {
            return true;
        }
        return false;
    }
}
