package com.nd.social.nnv.lib.jscall;

import android.webkit.WebView;

/**
 * Bridge "JsHttpRequest" of a web view: HTTP through the app for a page's script. The app's pages
 * make their requests themselves, so the bridge offers no call yet.
 */
public class JsHttpRequest {

    public JsHttpRequest(WebView webView) {
    }
}
