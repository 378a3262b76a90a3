package com.nd.social.component.news.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

/**
 * Measures how long news pages are shown: each start/end pair adds its span to the stored total.
 */
public class AnalysisDurationUtil {

    private static final String TAG = "AnalysisDuration";
    private static final String KEY_TOTAL = "news_visible_ms";
    private static AnalysisDurationUtil sInstance;

    private final SharedPreferences mSp;
    private long mStart;

    private AnalysisDurationUtil(Context context) {
        mSp = context.getApplicationContext().getSharedPreferences("news_analysis", Context.MODE_PRIVATE);
    }

    public static synchronized AnalysisDurationUtil getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AnalysisDurationUtil(context);
        }
        return sInstance;
    }

    /** start: a page is shown from now on; otherwise the page shown since the last start is gone. */
    public synchronized void commitLastAnalysis(boolean start) {
        long now = System.currentTimeMillis();
        if (start) {
            mStart = now;
        } else if (mStart > 0) {
            long total = mSp.getLong(KEY_TOTAL, 0) + (now - mStart);
            mSp.edit().putLong(KEY_TOTAL, total).apply();
            Log.i(TAG, "page shown " + (now - mStart) + " ms, news pages in all " + total + " ms");
            mStart = 0;
        }
    }
}
