/*
 * Static entry point that forwards onInit, afterInit and onDestroy to
 * MeasurePlatformHelper.getInstance(), so callers need no reference to that helper and all three
 * calls act on its state.
 */
package com.nd.hy.android.ele.exam;

import android.content.Context;

import com.nd.hy.android.ele.exam.data.config.ExamPlatform;
import com.nd.hy.android.ele.exam.helper.MeasurePlatformHelper;

/**
 * Describe:测评平台静态入口, 供其他组件(如课程)初始化测评
 */
public class ExamPlatformHelper {

    public static void onInit(Context context, ExamPlatform examPlatform) {
        MeasurePlatformHelper.getInstance().onInit(context, examPlatform);
    }

    public static void afterInit() {
        MeasurePlatformHelper.getInstance().afterInit();
    }

    public static void onDestroy() {
        MeasurePlatformHelper.getInstance().onDestroy();
    }
}
