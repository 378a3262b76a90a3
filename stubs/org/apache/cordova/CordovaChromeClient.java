// Stand-in for Apache Cordova's CordovaChromeClient: the web view's chrome client (dialogs, titles,
// progress stay Android's defaults here).
package org.apache.cordova;

import android.webkit.WebChromeClient;

public class CordovaChromeClient extends WebChromeClient {

    protected final CordovaInterface cordova;
    protected final CordovaWebView appView;

    public CordovaChromeClient(CordovaInterface cordova, CordovaWebView view) {
        this.cordova = cordova;
        this.appView = view;
    }
}
