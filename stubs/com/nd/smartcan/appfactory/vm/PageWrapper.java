// Stand-in for the AppFactory host framework: an Activity page a component hands back from getPage.
package com.nd.smartcan.appfactory.vm;

import android.content.Intent;

import java.util.LinkedHashMap;
import java.util.Map;

public class PageWrapper {

    private final String mClassName;
    private final Map<String, String> mParam = new LinkedHashMap<>();
    private Intent mIntent;

    /**
     * @param className fully qualified name of the Activity that shows the page
     */
    public PageWrapper(String className) {
        mClassName = className;
    }

    public String getClassName() {
        return mClassName;
    }

    /**
     * Adds an extra the host passes to the page's Activity.
     */
    public void setParam(String key, String value) {
        mParam.put(key, value);
    }

    public Map<String, String> getParam() {
        return mParam;
    }

    /**
     * Intent whose extras the host passes to the page's Activity.
     */
    public void setIntent(Intent intent) {
        mIntent = intent;
    }

    public Intent getIntent() {
        return mIntent;
    }
}
