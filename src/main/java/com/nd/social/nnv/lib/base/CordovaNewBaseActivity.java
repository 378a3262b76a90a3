package com.nd.social.nnv.lib.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.webkit.WebView;

import com.nd.smartcan.appfactory.AppFactory;
import com.nd.social.nnv.lib.event.IEvent;
import com.nd.social.nnv.lib.util.Utils;

import org.apache.cordova.Config;
import org.apache.cordova.CordovaChromeClient;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewClient;

import de.greenrobot.event.EventBus;

/**
 * A screen showing one web page in a Cordova web view. The subclass builds its views in
 * {@link #initComponent()} and binds its web view with {@link #init}; the page url comes from the
 * intent's {@link #PARAM_URL} with the app language added. Page events arrive in {@link #onEvent(IEvent)},
 * the page's title in {@link #setTitle(String)}, and cmp:// links open through AppFactory.
 */
public abstract class CordovaNewBaseActivity extends AppCompatActivity implements CordovaInterface {

    /** Extra: the url of the page. */
    public static final String PARAM_URL = "url";
    /** Extra: the page is a first-grade page (no up arrow). */
    public static final String PARAM_FIRST_GRADE_PAGE = "is_first_grade_page";

    protected CordovaWebView appView;
    protected boolean isNeedAnalysis;
    protected boolean mIsFirstGradePage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mIsFirstGradePage = getIntent().getBooleanExtra(PARAM_FIRST_GRADE_PAGE, false);
        initComponent();
        EventBus.getDefault().register(this);
        loadData(getIntent());
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        if (appView != null) {
            appView.handleDestroy();
        }
        super.onDestroy();
    }

    @Override
    public AppCompatActivity getActivity() {
        return this;
    }

    /** Builds the screen's views; it calls {@link #init} with its web view. */
    protected abstract void initComponent();

    /** Binds the web view to this screen; a null client is made by the web view. */
    protected void init(CordovaWebView webView, CordovaWebViewClient webViewClient, CordovaChromeClient webChromeClient) {
        appView = webView;
        CordovaWebViewClient client = webViewClient != null ? webViewClient : webView.makeWebViewClient(this);
        CordovaChromeClient chrome = webChromeClient != null ? webChromeClient : webView.makeWebChromeClient(this);
        webView.init(this, client, chrome, Config.getPluginEntries(), Config.getWhitelist(),
                Config.getExternalWhitelist(), Config.getPreferences());
        client.setWebViewClientCallback(new CordovaWebViewClient.CordovaWebViewClientCallback() {
            @Override
            public void onPageStarted(String pUrl) {
                CordovaNewBaseActivity.this.onPageStarted(pUrl);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView pView, String pUrl) {
                if (pUrl != null && pUrl.startsWith("cmp://")) {
                    AppFactory.instance().goPage(CordovaNewBaseActivity.this, pUrl);
                    return true;
                }
                return false;
            }

            @Override
            public void onPageFinished(String url) {
                CordovaNewBaseActivity.this.onPageFinished(url);
            }

            @Override
            public void doUpdateVisitedHistory(WebView pView, String pUrl, boolean pIsReload) {
            }
        });
    }

    /** Loads the page of the intent. */
    protected void loadData(Intent it) {
        String url = it.getStringExtra(PARAM_URL);
        if (!TextUtils.isEmpty(url) && appView != null) {
            appView.loadUrl(Utils.addLanguage(url));
        }
    }

    protected void setTitle(String title) {
        super.setTitle(title);
    }

    public void onPageStarted(String pUrl) {
    }

    public void onPageFinished(String url) {
        if (appView != null && !TextUtils.isEmpty(appView.getTitle())) {
            setTitle(appView.getTitle());
        }
    }

    /** An event of the page, on the thread that posted it. */
    public void onEvent(IEvent event) {
    }
}
