/*
 * Keeps the one open database of the logged-in user, named from the hashed user id, and closes it
 * when another user's database is opened or on close.
 */
package nd.sdp.android.im.core.orm;

import android.content.Context;

import nd.sdp.android.im.core.orm.frame.OrmDbUtils;

/**
 * 当前登录用户的 IM 数据库
 */
public final class OrmDbManager {

    private static final int DB_VERSION = 1;
    private static OrmDbUtils sDbUtils;

    private OrmDbManager() {
    }

    /**
     * 打开用户的数据库（每个用户一个库，库名为用户id的哈希）
     */
    public static synchronized OrmDbUtils open(Context context, String hashedUid) {
        // Closing the previous database first means at most one user database is held here at a
        // time.
        if (sDbUtils != null) {
            sDbUtils.close();
        }
        sDbUtils = OrmDbUtils.create(context, "im_sdk_" + hashedUid + ".db", DB_VERSION, null);
        return sDbUtils;
    }

    /**
     * @return 当前用户的数据库，尚未打开时为null
     */
    public static synchronized OrmDbUtils getDbUtils() {
        return sDbUtils;
    }

    public static synchronized void close() {
        if (sDbUtils != null) {
            sDbUtils.close();
            sDbUtils = null;
        }
    }
}
