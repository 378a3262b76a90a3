/*
 * Shows toasts through a builder while suppressing repeats: the static show remembers the last
 * message and when its window ends, and drops an identical message arriving before then.
 * Synchronizing show keeps that shared state consistent across threads.
 */
package com.nd.sdp.android.mutual.frame.view.utils;

import android.os.SystemClock;
import android.text.TextUtils;
import android.widget.Toast;

import com.nd.hy.android.hermes.frame.base.AppContextUtil;

/**
 * 提示过滤：同一条提示在显示时间内不重复弹出
 */
public class ToastFilterHelper {

    /**
     * Default window in milliseconds, and the threshold above which LENGTH_LONG is chosen.
     */
    private static final int LONG_TOAST_TIME = 2000;

    private static String sLastMsg;
    private static long sLastEndTime;

    private ToastFilterHelper() {
    }

    private static synchronized void show(String msg, int time) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        long now = SystemClock.uptimeMillis();
        // Example: "Saved" shown at uptime 1000 with 2000 ms blocks another "Saved" until 3000; a
        // different message shows at once and starts its own window.
        if (msg.equals(sLastMsg) && now < sLastEndTime) {
            return;
        }
        sLastMsg = msg;
        sLastEndTime = now + time;
        // A time of exactly 2000 gives LENGTH_SHORT; only longer times pick LENGTH_LONG.
        Toast.makeText(AppContextUtil.getContext(), msg,
                time > LONG_TOAST_TIME ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    public static class ToastBuilder {

        private String mMsg;
        private int mTime = LONG_TOAST_TIME;

        public ToastBuilder() {
        }

        public ToastBuilder setToastMsg(int msgRes) {
            mMsg = AppContextUtil.getString(msgRes);
            return this;
        }

        public ToastBuilder setToastMsg(String msg) {
            mMsg = msg;
            return this;
        }

        /**
         * @param time 显示时间（毫秒）
         */
        public ToastBuilder setToastTime(int time) {
            mTime = time;
            return this;
        }

        public void show() {
            ToastFilterHelper.show(mMsg, mTime);
        }
    }
}
