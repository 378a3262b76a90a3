/*
 * Returns the current year from the device's default calendar and time zone.
 */
package com.nd.android.weiboui.utils.common;

import java.util.Calendar;

public class DateUtils {

    public static int getCurrentYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }
}
