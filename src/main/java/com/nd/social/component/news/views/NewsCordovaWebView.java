package com.nd.social.component.news.views;

import android.content.Context;
import android.util.AttributeSet;

import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewClient;

/**
 * The Cordova web view of the news pages.
 */
public class NewsCordovaWebView extends CordovaWebView {

    public NewsCordovaWebView(Context context) {
        super(context);
    }

    public NewsCordovaWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** @return the client given to init, or null before */
    public CordovaWebViewClient getViewClent() {
        return getWebViewClient() instanceof CordovaWebViewClient ? (CordovaWebViewClient) getWebViewClient() : null;
    }
}
