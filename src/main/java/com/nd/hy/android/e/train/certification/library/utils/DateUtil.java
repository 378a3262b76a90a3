/*
 * Parses server timestamps that carry milliseconds and a numeric zone offset. format returns a
 * Date or null, and formatLong turns that into epoch milliseconds or 0.
 */
package com.nd.hy.android.e.train.certification.library.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 服务端时间解析，格式如 2017-12-31T23:59:59.000+0800
 */
public class DateUtil {

    private static final String SERVER_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";

    /**
     * @return 毫秒数；为空或无法解析时为 0
     */
    public static long formatLong(String time) {
        Date date = format(time);
        // Missing or unparsable text gives 0, which is earlier than any real time, so a comparison
        // "now >= this" is true.
        return date == null ? 0 : date.getTime();
    }

    /**
     * @return 日期；为空或无法解析时为 null
     */
    public static Date format(String time) {
        if (time == null || time.isEmpty()) {
            return null;
        }
        try {
            // A new formatter on each call avoids sharing a SimpleDateFormat, which is not
            // thread-safe. Locale.US keeps the parse independent of the device language.
            return new SimpleDateFormat(SERVER_FORMAT, Locale.US).parse(time);
        } catch (ParseException e) {
            return null;
        }
    }
}
