/*
 * Hosts a Cordova web page inside a pull-to-refresh container under a toolbar, and drives that
 * page by calling its JavaScript functions. initComponent builds the layout in code and hands the
 * inner web view to the base init. Events from onEvent are handled on the UI thread, where they
 * either call page scripts or are applied to the refresh view. The "type" extra read in loadData
 * decides whether leaving the screen reports RESULT_OK. A progress item in the toolbar is shown
 * from page start to page finish, and network images stay blocked until a page finishes.
 */
package com.nd.social.component.news.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.nd.social.component.news.NewsComponent;
import com.nd.social.component.news.activity.base.AnalysisCordovaBaseActivity;
import com.nd.social.component.news.events.DonePullUpEvent;
import com.nd.social.component.news.events.NewsFinishActivityEvent;
import com.nd.social.component.news.events.NewsLanguageChangeEvent;
import com.nd.social.component.news.events.RefreshInteractionEvent;
import com.nd.social.component.news.views.NewsCordovaWebView;
import com.nd.social.component.news.views.NewsRefreshWebView;
import com.nd.social.news.R;
import com.nd.social.nnv.lib.event.IEvent;
import com.nd.social.nnv.lib.jscall.JsConfigTools;
import com.nd.social.nnv.lib.util.Utils;

public class NewsTopicActivity extends AnalysisCordovaBaseActivity {

    public static final String PARAM_TYPE = "type";
    private String currentPage = "";
    private NewsRefreshWebView mRefreshWebView;
    private NewsCordovaWebView mWebView;
    private View mRootView;


    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered after super.onCreate, so appView must already exist once the base onCreate
        // returns; page scripts reach the object as jsConfigTools.
        appView.addJavascriptInterface(new JsConfigTools(NewsComponent.getComponentId()),
                "jsConfigTools");
    }

    @Override
    protected void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        // A reused instance reloads from the new intent, so currentPage follows that intent's type
        // extra.
        loadData(intent);
    }

    @Override
    protected void setTitle(final String title) {
        getSupportActionBar().setTitle(title);
    }

    @Override
    protected void loadData(final Intent it) {
        super.loadData(it);
        // getExtras() must be non-null here; a missing type extra leaves currentPage null, which
        // finishActivity treats as a page other than comment.
        currentPage = it.getExtras().getString(PARAM_TYPE);
    }

    @Override
    public void onEvent(final IEvent event) {
        super.onEvent(event);
        // Events may arrive on any thread, so all view and web view work is posted to the UI
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (event instanceof NewsFinishActivityEvent) {
                        if (appView != null) {
                            // The finish parameters are passed as a single-quoted JS string
                            // literal, so they are escaped first; for example a'b reaches the page
                            // as a\'b.
                            appView.loadUrl("javascript:window.onPageBack('" + escapeJsString(((NewsFinishActivityEvent) event).finishActivityParmsJson) + "');");
                        }
                    } else {
                        if (event instanceof RefreshInteractionEvent) {
                            // Tells the page it is about to update before the refresh view applies
                            // the parsed event.
                            doRefreshReadStatus();
                        }
                        mRefreshWebView.apply(event.parse());
                        if (event instanceof DonePullUpEvent) {
                            if (((DonePullUpEvent) event).size > 0 && mWebView != null) {
                                // After a pull-up that returned items (size > 0), the page scrolls
                                // down 200 pixels from its current position so new content comes
                                // into view.
                                mWebView.scrollTo(0, mWebView.getScrollY() + 200);
                            }
                        }

                        if (null != mWebView && event instanceof NewsLanguageChangeEvent) {
                            // Reloads the current URL after Utils.addLanguage has applied the new
                            // language to it.
                            mWebView.loadUrl(Utils.addLanguage(mWebView.getUrl()));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private static String escapeJsString(final String value) {
        if (value == null) {
            return null;
        }
        // Backslashes are doubled before quotes are escaped; in the other order the backslash
        // added before each quote would itself be doubled. A null value becomes the text null when
        // concatenated into the script.
        return value.replace("\\", "\\\\").replace("'", "\\'");
    }

    private void doRefreshReadStatus() {
        try {
            if (appView != null) {
                appView.loadUrl("javascript:onWebviewWillUpdate()");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void finishActivity() {
        // Only the comment page reports RESULT_OK to its caller; every other type finishes with no
        // result set.
        if ("comment".equals(currentPage)) {
            setResult(RESULT_OK);
        }
        finish();
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // When the web view has a focused child, back and menu keys go to the web view first.
        if (appView != null && appView.getFocusedChild() != null
                && ((keyCode == KeyEvent.KEYCODE_BACK) || (keyCode == KeyEvent.KEYCODE_MENU))) {
            return appView.onKeyDown(keyCode, event);
        } else {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                // Finishes only on the down action, but back is consumed either way so the
                // superclass never handles it.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    finishActivity();
                }
                return true;
            }
            // All other keys go to the superclass.
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void initComponent() {
        RelativeLayout container = new RelativeLayout(this);
        RelativeLayout.LayoutParams containerLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        container.setLayoutParams(containerLp);

        View th = LayoutInflater.from(this).inflate(R.layout.common_toolbar, null);
        Toolbar toolbar = (Toolbar) th.findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Up navigation is shown only when mIsFirstGradePage is false; pressing it ends in
        // finishActivity through onSupportNavigateUp.
        getSupportActionBar().setDisplayHomeAsUpEnabled(!mIsFirstGradePage);
        getSupportActionBar().setTitle("");

        RelativeLayout.LayoutParams thLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        thLp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);

        mRootView = LayoutInflater.from(NewsTopicActivity.this).inflate(R.layout.news_activity_comment, null);
        LinearLayout.LayoutParams rootViewLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
        rootViewLayoutParams.weight = 1;
        mRootView.setLayoutParams(rootViewLayoutParams);
        mRefreshWebView = (NewsRefreshWebView) mRootView.findViewById(R.id.news_webView);
        // BOTH enables pulling from either end; each direction calls its own page function.
        mRefreshWebView.setMode(PullToRefreshBase.Mode.BOTH);
        mRefreshWebView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<WebView>() {
            @Override
            public void onPullDownToRefresh(final PullToRefreshBase<WebView> refreshView) {
                if (appView != null) {
                    mWebView.loadUrl("javascript:onPullDownToRefresh()");
                }
            }

            @Override
            public void onPullUpToRefresh(final PullToRefreshBase<WebView> refreshView) {
                if (appView != null) {
                    mWebView.loadUrl("javascript:onPullUpToRefresh()");
                }
            }
        });
        mWebView = (NewsCordovaWebView) mRefreshWebView.getRefreshableView();
        mWebView.getSettings().setBlockNetworkImage(true);//页面加载完成前先不加载网络图片
        RelativeLayout.LayoutParams wecLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // Anchors the web area below the toolbar view by its id inside the RelativeLayout.
        wecLp.addRule(RelativeLayout.BELOW, th.getId());

        container.addView(th, thLp);
        container.addView(mRootView, wecLp);
        setContentView(container);
        // The base init runs only after the content view is set, with the inner Cordova web view
        // rather than the pull-to-refresh wrapper.
        super.init(mWebView, null, null);
    }

    @Override
    public boolean onSupportNavigateUp() {
        finishActivity();
        return true;
    }

    /** 显示右上角的loading */
    private MenuItem rightMenu;
    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // Item id 1 with order 100; its action view is a progress bar whose visibility the page
        // callbacks toggle.
        rightMenu = menu.add(Menu.NONE, 1, 100, "");
        rightMenu.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        rightMenu.setActionView(R.layout.news_common_progressbar);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onPageStarted(final String pUrl) {
        super.onPageStarted(pUrl);
        // The menu may not exist yet when the first page starts loading, hence the null check.
        if (rightMenu != null) {
            rightMenu.setVisible(true);
        }
    }

    @Override
    public void onPageFinished(final String url) {
        super.onPageFinished(url);
        // Lifts the image block set in initComponent once a page finishes, so text renders before
        // network images load.
        mWebView.getSettings().setBlockNetworkImage(false);
        if (rightMenu != null) {
            rightMenu.setVisible(false);
        }
    }


}
