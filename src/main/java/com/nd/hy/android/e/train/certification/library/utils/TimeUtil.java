/*
 * Formats a Date with a caller-given pattern in the device locale.
 */
package com.nd.hy.android.e.train.certification.library.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {

    /**
     * 按格式输出日期；date 为 null 时返回空串
     */
    public static String dateToString(Date date, String pattern) {
        // A new formatter each call, so concurrent callers do not share one.
        return date == null ? "" : new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }
}
