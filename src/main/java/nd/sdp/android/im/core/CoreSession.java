/*
 * Keeps the current user id and an Android context in shared static fields, filling each lazily:
 * the id from the account manager, the context from the application factory.
 */
package nd.sdp.android.im.core;

import android.content.Context;

import com.nd.smartcan.accountclient.UCManager;
import com.nd.smartcan.appfactory.AppFactory;

import java.security.NoSuchAlgorithmException;

import nd.sdp.android.im.core.utils.HashUtils;

/**
 * 隐私数据管理类
 */
public final class CoreSession {

    private static long uid;
    private static Context context;

    /**
     * 0 means unset, so each call retries the lookup until a nonzero id is found; a failed lookup
     * is logged and 0 is returned.
     */
    public static long getUid2() {
        if (uid == 0) {
            try {
                uid = UCManager.getInstance().getCurrentUser().getUser().getUid();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return uid;
    }

    public static String getUidText() {
        return "" + getUid2();
    }

    public static Context getContext() {
        if (context == null) {
            // The fallback is returned but not stored, so a later setContext can still take
            // effect.
            return AppFactory.instance().getApplicationContext();
        }
        return context;
    }

    public static void setUid(long uid) {
        CoreSession.uid = uid;
    }

    public static void setContext(Context context) {
        // Only the first context set is kept.
        if (null == CoreSession.context) {
            CoreSession.context = context;
        }
    }

    public static String getHashedUid() {
        String uid = CoreSession.getUidText();
        try {
            // Without the hash algorithm, the plain decimal id is returned.
            uid = HashUtils.hash(uid);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return uid;
    }
}
