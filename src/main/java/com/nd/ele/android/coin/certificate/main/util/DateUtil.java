/*
 * Reformats gateway timestamps into a display pattern, falling back to the input.
 */
package com.nd.ele.android.coin.certificate.main.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 日期格式化
 */
public class DateUtil {

    /**
     * 服务端时间格式，如 2017-12-31T23:59:59.000+0800
     */
    private static final String SERVER_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";

    /**
     * 把服务端时间转成指定格式；为空时返回空串，无法解析时原样返回
     */
    public static String formatDate(String time, String pattern) {
        if (time == null || time.isEmpty()) {
            return "";
        }
        try {
            // Parsing uses Locale.US so the fixed server pattern reads the same on any device,
            // while the output uses the device locale and time zone. Example:
            // 2017-12-31T23:59:59.000+0800 with yyyy-MM-dd gives 2017-12-31 on a UTC device but
            // 2018-01-01 at UTC+9.
            return new SimpleDateFormat(pattern, Locale.getDefault())
                    .format(new SimpleDateFormat(SERVER_FORMAT, Locale.US).parse(time));
        } catch (ParseException e) {
            return time;
        }
    }
}
