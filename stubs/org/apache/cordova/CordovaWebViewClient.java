// Stand-in for the maker's fork of Apache Cordova's CordovaWebViewClient: the web view's client, which
// hands page start, link, finish and history to one callback the host sets.
package org.apache.cordova;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class CordovaWebViewClient extends WebViewClient {

    /** What the host hears of the page. */
    public interface CordovaWebViewClientCallback {
        void onPageStarted(String pUrl);

        boolean shouldOverrideUrlLoading(WebView pView, String pUrl);

        void onPageFinished(String url);

        void doUpdateVisitedHistory(WebView pView, String pUrl, boolean pIsReload);
    }

    protected final CordovaInterface cordova;
    protected final CordovaWebView appView;
    private CordovaWebViewClientCallback mCallback;

    public CordovaWebViewClient(CordovaInterface cordova, CordovaWebView view) {
        this.cordova = cordova;
        this.appView = view;
    }

    public void setWebViewClientCallback(CordovaWebViewClientCallback callback) {
        mCallback = callback;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return mCallback != null && mCallback.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        if (mCallback != null) {
            mCallback.onPageStarted(url);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (mCallback != null) {
            mCallback.onPageFinished(url);
        }
    }

    @Override
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        if (mCallback != null) {
            mCallback.doUpdateVisitedHistory(view, url, isReload);
        }
    }
}
