/*
 * Time helper; Calendar moves one month back in the default time zone and clamps the day when the
 * earlier month is shorter.
 */
package com.nd.hy.android.elearning.compulsory.view.utils;

import java.util.Calendar;

/**
 * 时间工具
 */
public class TimeFormat {

    private TimeFormat() {
    }

    /**
     * 一个月前的此刻（毫秒）
     */
    public static long getTimeOfLastMonth() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MONTH, -1);
        return calendar.getTimeInMillis();
    }
}
