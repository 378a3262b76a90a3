/*
 * Keeps one process-wide helper. initBuild creates it once and does nothing on later calls until
 * recycle destroys it and clears the field; after that, initBuild can build a new one. Both
 * methods are synchronized on the class, so they cannot interleave.
 */
package com.nd.hy.android.course;

import android.content.Context;

import com.nd.hy.android.hermes.frame.HermesAppHelper;

/**
 * 课程模块的 Hermes 应用帮助类：initBuild 创建一次，recycle 销毁
 */
public class CourseHermesAppHelper extends HermesAppHelper {

    private static CourseHermesAppHelper sHelper;

    public static synchronized void initBuild(Context context) {
        if (sHelper == null) {
            sHelper = new CourseHermesAppHelper();
            sHelper.create(context);
        }
    }

    public static synchronized void recycle() {
        if (sHelper != null) {
            sHelper.destroy();
            sHelper = null;
        }
    }

    @Override
    protected void afterCreate() {
    }

    @Override
    protected void onDestroy() {
    }
}
