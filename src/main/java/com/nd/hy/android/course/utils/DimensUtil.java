/*
 * Reads the current display width in pixels from the context's resources.
 */
package com.nd.hy.android.course.utils;

import android.content.Context;

/**
 * 尺寸工具
 */
public class DimensUtil {

    /**
     * 窗口宽度（像素）
     */
    public static int getWindowWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
