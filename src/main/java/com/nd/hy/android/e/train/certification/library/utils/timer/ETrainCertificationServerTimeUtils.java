/*
 * Keeps the difference between server and device clocks so that getTime returns an estimate of
 * server time.
 */
package com.nd.hy.android.e.train.certification.library.utils.timer;

/**
 * 服务端时间：本地时间加上与服务端的时差（由 CommonUtil.checkTime 校准）
 */
public class ETrainCertificationServerTimeUtils {

    /**
     * Defaults to 0, so until the first calibration getTime equals device time. It is volatile
     * because the setter runs on an io thread.
     */
    private static volatile long sOffset;

    public static void setServerTime(long serverTime) {
        // Example: a server time of 1,000,500 and a local time of 1,000,000 give an offset of 500,
        // which then gets added to every later local reading.
        sOffset = serverTime - System.currentTimeMillis();
    }

    public static long getTime() {
        return System.currentTimeMillis() + sOffset;
    }
}
