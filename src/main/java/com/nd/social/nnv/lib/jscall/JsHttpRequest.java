package com.nd.social.nnv.lib.jscall;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Bridge "JsHttpRequest": a page reads a url through the app (no cross-origin limits); the answer is
 * handed to the page's callback function.
 */
public class JsHttpRequest {

    private final WebView mWebView;

    public JsHttpRequest(WebView webView) {
        mWebView = webView;
    }

    @JavascriptInterface
    public void get(final String url, final String callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String body;
                boolean ok;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buffer = new byte[4096];
                    for (int n; in != null && (n = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                    }
                    ok = conn.getResponseCode() < 400;
                    body = out.toString("UTF-8");
                } catch (Exception e) {
                    ok = false;
                    body = String.valueOf(e.getMessage());
                }
                final String js = "javascript:" + callback + "(" + ok + ",'"
                        + body.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "") + "')";
                mWebView.post(new Runnable() {
                    @Override
                    public void run() {
                        mWebView.loadUrl(js);
                    }
                });
            }
        }).start();
    }
}
