// Stand-in for the plugin frame: what a plugin is given of its host (the host's context).
package com.nd.hy.android.plugin.frame.core;

import android.content.Context;

public class PluginContext {

    private final Context mContext;

    public PluginContext(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }
}
