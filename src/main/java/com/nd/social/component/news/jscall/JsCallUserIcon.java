package com.nd.social.component.news.jscall;

import android.webkit.JavascriptInterface;

import com.nd.smartcan.appfactory.AppFactory;

/**
 * Bridge "jscallusericon": a tap on a user's icon in a page opens that user's page.
 */
public class JsCallUserIcon {

    @JavascriptInterface
    public void openUserPage(String pageUrl) {
        AppFactory.instance().goPage(AppFactory.instance().getApplicationContext(), pageUrl);
    }
}
