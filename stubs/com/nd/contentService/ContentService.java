// Stand-in for the content-server (CS/dentry) client SDK: only remembers what initDentry gives it; no network.
package com.nd.contentService;

import android.content.Context;
import android.os.Handler;

public class ContentService {

    public static final ContentService instance = new ContentService();

    private Handler mHandler;
    private Context mContext;

    private ContentService() {
    }

    public synchronized void initDentry(Handler handler, Context context) {
        mHandler = handler;
        mContext = context != null ? context.getApplicationContext() : null;
    }

    public synchronized Context getContext() {
        return mContext;
    }

    public synchronized Handler getHandler() {
        return mHandler;
    }
}
