package com.nd.social.nnv.lib.jscall;

import android.webkit.JavascriptInterface;

import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.component.ComponentBase;

/**
 * Bridge "jsConfigTools": a page reads the config properties of its component.
 */
public class JsConfigTools {

    private final String mComponentId;

    public JsConfigTools(String componentId) {
        mComponentId = componentId;
    }

    @JavascriptInterface
    public String getProperty(String key, String defValue) {
        ComponentBase component = AppFactory.instance().getComponent(mComponentId);
        return component == null ? defValue : component.getProperty(key, defValue);
    }
}
