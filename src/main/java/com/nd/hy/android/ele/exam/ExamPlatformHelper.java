package com.nd.hy.android.ele.exam;

import android.content.Context;

import com.nd.hy.android.ele.exam.data.config.ExamPlatform;

/**
 * 测评模块的静态入口（课程模块调用）：保存测评平台配置
 */
public class ExamPlatformHelper {

    public static void onInit(Context context, ExamPlatform examPlatform) {
        ExamPlatform.setInstance(examPlatform);
    }

    public static void afterInit() {
    }

    public static void onDestroy() {
        ExamPlatform.setInstance(null);
    }
}
