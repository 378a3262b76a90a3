// Stand-in for the maker's content-service (CS) upload client: keeps the queued upload tasks in memory; nothing is sent.
package com.nd.hy.android.cs.wrap;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class CsWrapperManager {

    private static Context sContext;
    private static final List<String> sTasks = new ArrayList<>();

    public static void init(Context context) {
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * Drops the upload tasks left from an earlier run.
     */
    public static synchronized void cleanTasks() {
        sTasks.clear();
    }
}
