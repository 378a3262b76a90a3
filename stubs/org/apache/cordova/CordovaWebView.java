// Stand-in for the maker's fork of Apache Cordova's CordovaWebView, over Android's WebView. A page url
// is fetched here (over HTTP, as the browser engine would) and handed to the WebView as data, with the
// client told of its start and finish and the page's <title> kept as its title; a failed fetch shows a
// short error page. A JavaScript call (a "javascript:" url or sendJavascript) goes to the WebView as it
// is, so under Robolectric it shows as the last loaded url.
package org.apache.cordova;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CordovaWebView extends WebView {

    private static final String TAG = "CordovaWebView";
    private static final Pattern TITLE = Pattern.compile("<title>(.*?)</title>", Pattern.DOTALL);

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private CordovaInterface mCordova;
    private CordovaWebViewClient mViewClient;
    private String mUrl;
    private String mTitle;
    private int mLoadCount;

    public CordovaWebView(Context context) {
        super(context);
    }

    public CordovaWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init(CordovaInterface cordova, CordovaWebViewClient webViewClient, CordovaChromeClient webChromeClient,
                     List<PluginEntry> pluginEntries, Whitelist internalWhitelist, Whitelist externalWhitelist,
                     CordovaPreferences preferences) {
        // The plugin entries, whitelists and preferences are ignored here, unlike Apache Cordova,
        // whose init hands the plugin entries to its plugin manager.
        mCordova = cordova;
        mViewClient = webViewClient;
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(webViewClient);
        setWebChromeClient(webChromeClient);
    }

    public CordovaWebViewClient makeWebViewClient(CordovaInterface cordova) {
        return new CordovaWebViewClient(cordova, this);
    }

    public CordovaChromeClient makeWebChromeClient(CordovaInterface cordova) {
        return new CordovaChromeClient(cordova, this);
    }

    @Override
    public void loadUrl(final String url) {
        super.loadUrl(url);
        if (url == null || url.startsWith("javascript:")) {
            return;
        }
        mUrl = url;
        mTitle = null;
        final int load = ++mLoadCount;
        final WebViewClient client = mViewClient;
        if (client != null) {
            // onPageStarted fires at once on the calling thread, before any fetch, while Android's
            // WebView reports it later, from its own loading.
            client.onPageStarted(this, url, null);
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                String html;
                String error = null;
                try {
                    html = fetch(url);
                } catch (IOException e) {
                    error = String.valueOf(e.getMessage());
                    html = "<html><head><title>Web page not available</title></head><body>" + error + "</body></html>";
                }
                final String page = html;
                final String failure = error;
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        if (load != mLoadCount) {
                            return;
                        }
                        Matcher m = TITLE.matcher(page);
                        mTitle = m.find() ? m.group(1).trim() : null;
                        CordovaWebView.super.loadDataWithBaseURL(url, page, "text/html", "utf-8", url);
                        Log.i(TAG, "page " + url + (failure == null ? " loaded: " + mTitle : " failed: " + failure));
                        if (client != null) {
                            if (failure != null) {
                                client.onReceivedError(CordovaWebView.this, WebViewClient.ERROR_CONNECT, failure, url);
                            }
                            client.onPageFinished(CordovaWebView.this, url);
                        }
                    }
                });
            }
        }).start();
    }

    private static String fetch(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(5000);
        conn.setReadTimeout(10000);
        try {
            if (conn.getResponseCode() != 200) {
                throw new IOException("HTTP " + conn.getResponseCode() + " for " + url);
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), "UTF-8");
        } finally {
            conn.disconnect();
        }
    }

    private void runOnMain(Runnable r) {
        if (mCordova != null && mCordova.getActivity() != null) {
            mCordova.getActivity().runOnUiThread(r);
        } else {
            mMainHandler.post(r);
        }
    }

    /** Runs a script in the page, from any thread. */
    public void sendJavascript(String statement) {
        // The statement runs as a javascript: url on the main thread, unlike Apache Cordova, which
        // queues it for its JavaScript bridge.
        final String js = statement.startsWith("javascript:") ? statement : "javascript:" + statement;
        runOnMain(new Runnable() {
            @Override
            public void run() {
                loadUrl(js);
            }
        });
    }

    @Override
    public String getUrl() {
        return mUrl;
    }

    @Override
    public String getTitle() {
        return mTitle;
    }

    public void handleDestroy() {
        mLoadCount++;
        mViewClient = null;
    }
}
