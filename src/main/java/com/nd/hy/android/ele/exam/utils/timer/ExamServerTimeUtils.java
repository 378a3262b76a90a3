/*
 * Keeps one millisecond offset between the server and device clocks. The offset is set from an
 * HTTP Date header and added to the local clock on every read.
 */
package com.nd.hy.android.ele.exam.utils.timer;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 服务器时间: 本机时间加上与服务器时间的差值(由接口响应头 Date 校准)
 */
public class ExamServerTimeUtils {

    /**
     * Starts at 0, so getTime equals local time until the first successful update.
     */
    private static volatile long sOffset;

    /**
     * @param httpDate 响应头 Date, 例如 "Tue, 15 Nov 1994 08:12:31 GMT"
     */
    public static void updateServerTime(String httpDate) {
        if (httpDate == null) {
            return;
        }
        try {
            // Example: a header time of 08:12:31 while the device reads 08:12:26 gives an offset
            // of +5000 ms. A header that fails to parse keeps the old offset.
            long serverTime = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US).parse(httpDate).getTime();
            sOffset = serverTime - System.currentTimeMillis();
        } catch (ParseException e) {
            // 保留原差值
        }
    }

    /**
     * @return 当前服务器时间(毫秒)
     */
    public static long getTime() {
        return System.currentTimeMillis() + sOffset;
    }
}
