/*
 * Lazily creates one process-wide app helper with double-checked locking, where the volatile field
 * makes the constructed instance visible to other threads; both lifecycle hooks do nothing.
 */
package com.nd.hy.android.ele.exam.helper;

import com.nd.hy.android.hermes.frame.HermesAppHelper;

public class MeasureAppHelper extends HermesAppHelper {
    public static volatile MeasureAppHelper mInstance;

    public static MeasureAppHelper getInstance() {
        if (mInstance == null) {
            synchronized (MeasureAppHelper.class) {
                if (mInstance == null) {
                    mInstance = new MeasureAppHelper();
                }
            }
        }
        return mInstance;
    }

    @Override
    protected void afterCreate() {

    }

    @Override
    protected void onDestroy() {

    }
}
