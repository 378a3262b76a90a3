package com.nd.hy.android.course.utils;

import java.math.BigDecimal;

/**
 * 学时显示
 */
public class HourUtil {

    /**
     * 学时保留至多一位小数，例如 2.0 显示 "2"，1.25 显示 "1.3"
     */
    public static String getHourStr(double hour) {
        BigDecimal value = BigDecimal.valueOf(hour).setScale(1, BigDecimal.ROUND_HALF_UP).stripTrailingZeros();
        // Stripping trailing zeros can leave a negative scale: 20.0 becomes 2E+1, and setScale(0)
        // turns it back into "20" instead of exponent form.
        return value.scale() < 0 ? value.setScale(0).toPlainString() : value.toPlainString();
    }
}
