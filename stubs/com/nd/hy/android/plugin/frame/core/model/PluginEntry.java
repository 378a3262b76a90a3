// Stand-in for the plugin frame: one plugin of a plugin configuration (name, class, and the layout of its
// view).
package com.nd.hy.android.plugin.frame.core.model;

public class PluginEntry {

    private final String mName;
    private final String mClassName;
    private final String mLayout;

    public PluginEntry(String name, String className, String layout) {
        mName = name;
        mClassName = className;
        mLayout = layout;
    }

    public String getName() {
        return mName;
    }

    public String getClassName() {
        return mClassName;
    }

    public String getLayout() {
        return mLayout;
    }
}
