/*
 * Converts the server's timestamp strings to epoch milliseconds, with a single static method and
 * one fixed pattern.
 */
package com.nd.hy.android.ele.exam.data.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 服务端时间(ISO 8601, 例如 2017-03-01T10:00:00.000+0800)转换
 */
public class DateUtil {

    /**
     * The pattern parses values such as "2017-03-01T10:00:00.000+0800". A value that lacks
     * milliseconds or a numeric offset fails to parse.
     */
    private static final String FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";

    /**
     * @return 毫秒数, 为空或无法解析时为 0
     */
    public static long formatLong(String time) {
        if (TextUtils.isEmpty(time)) {
            return 0;
        }
        try {
            // A new SimpleDateFormat is made on each call because instances are not safe to share
            // across threads. Locale.US keeps parsing the same whatever the device locale.
            return new SimpleDateFormat(FORMAT, Locale.US).parse(time).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }
}
