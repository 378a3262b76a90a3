/*
 * Keeps one process-wide instance holding the Context and ExamMediaPlatform passed to onInit.
 * onDestroy drops only the Context reference, and afterInit does nothing.
 */
package com.nd.hy.android.ele.exam.media.helper;

import android.content.Context;

/**
 * 题目音视频: 保存初始化时的配置
 */
public class ExamMediaHelper {

    private static ExamMediaHelper sInstance;

    private Context mContext;
    private ExamMediaPlatform mPlatform;

    /**
     * Synchronized so that concurrent first calls still create a single instance.
     */
    public static synchronized ExamMediaHelper getInstance() {
        if (sInstance == null) {
            sInstance = new ExamMediaHelper();
        }
        return sInstance;
    }

    public void onInit(Context context, ExamMediaPlatform platform) {
        mContext = context;
        mPlatform = platform;
    }

    public void afterInit() {
    }

    public void onDestroy() {
        mContext = null;
    }
}
