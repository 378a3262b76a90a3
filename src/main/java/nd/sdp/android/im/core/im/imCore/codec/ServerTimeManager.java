/*
 * Keeps an estimate of server time in seconds. setServerTime stores a server timestamp together
 * with the device's elapsed-since-boot clock. getServerTime adds the whole seconds that have
 * passed since that sync, so changes to the device wall clock do not shift the result.
 */
package nd.sdp.android.im.core.im.imCore.codec;

import android.os.SystemClock;

/**
 * 服务器时间（秒）：登录成功时由服务器时间校准，之后按本机经过的时间推算
 */
public final class ServerTimeManager {

    private static final ServerTimeManager INSTANCE = new ServerTimeManager();

    private long mServerTime;
    private long mElapsedAtSync;

    private ServerTimeManager() {
    }

    public static ServerTimeManager getInstance() {
        return INSTANCE;
    }

    public synchronized void setServerTime(long serverTimeSeconds) {
        mServerTime = serverTimeSeconds;
        mElapsedAtSync = SystemClock.elapsedRealtime();
    }

    public synchronized long getServerTime() {
        // mElapsedAtSync stays 0 until the first setServerTime call, so 0 means not yet synced and
        // the device wall clock is used instead.
        if (mElapsedAtSync == 0) {
            return System.currentTimeMillis() / 1000;
        }
        // Example: synced to 1000 at elapsed 5,000 ms; at elapsed 12,500 ms this gives 1000 +
        // 7,500/1000 = 1007, because integer division drops the half second.
        return mServerTime + (SystemClock.elapsedRealtime() - mElapsedAtSync) / 1000;
    }
}
