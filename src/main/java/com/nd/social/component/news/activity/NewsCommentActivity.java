/*
 * Hosts a comment page in a Cordova web view wrapped by a pull-to-refresh view, with a toolbar on
 * top and a native text input bar at the bottom. Text typed in the native field is cleaned,
 * escaped and passed to the page's postCommentFromOutside function. The page answers through the
 * CommentService bridge to clear the field or to show and hide the bar. Incoming events either
 * prefill a reply title, reload the page with the language added, or are handed to the refresh
 * view. initComponent builds the views and must assign mWebView before the base init call, and
 * loadData reads the page type that later decides the result set on close.
 */
package com.nd.social.component.news.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.nd.social.component.news.NewsComponent;
import com.nd.social.component.news.activity.base.AnalysisCordovaBaseActivity;
import com.nd.social.component.news.events.NewsCommentEvent;
import com.nd.social.component.news.events.NewsLanguageChangeEvent;
import com.nd.social.component.news.jscall.JsCallUserIcon;
import com.nd.social.component.news.views.NewsCordovaWebView;
import com.nd.social.component.news.views.NewsRefreshWebView;
import com.nd.social.news.R;
import com.nd.social.nnv.lib.event.IEvent;
import com.nd.social.nnv.lib.jscall.JsConfigTools;
import com.nd.social.nnv.lib.util.AuthUtil;
import com.nd.social.nnv.lib.util.DisplayUtil;
import com.nd.social.nnv.lib.util.Utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import utils.login.OnLoginListener;

/**
 * Implements OnLoginListener so that a login is forwarded to the page as a script call carrying
 * the user id.
 */
public class NewsCommentActivity extends AnalysisCordovaBaseActivity implements OnLoginListener {
    /**
     * Intent extra key read in loadData; when its value is "comment", closing the screen reports
     * RESULT_OK.
     */
    public static final String PARAM_TYPE = "type";
    /**
     * Stays empty until loadData runs; finishActivity compares it with "comment".
     */
    private String currentPage = "";
    private NewsCordovaWebView mWebView;
    private NewsRefreshWebView mRefreshWebView;

    private View mRootView;
    private View bottomView;
    private EditText mEeditReply;
    private TextView mTvLimit;
    private Button mBtnSend;

    /**
     * Stays null until onCreateOptionsMenu runs, which is why the page callbacks check it before
     * toggling visibility.
     */
    private MenuItem rightMenu;

    /**
     * Maximum number of characters kept in the reply field; the watcher truncates anything beyond
     * it, while the counter already appears above 69.
     */
    private int LIMIT = 140;
    /**
     * Last reply prefix from a NewsCommentEvent; sending text equal to this prefix alone is
     * rejected as blank.
     */
    private String mReplyTitle = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered once per creation, while the bridges in loadData are added on every load,
        // including each new intent.
        appView.addJavascriptInterface(new JsConfigTools(NewsComponent.getComponentId()), "jsConfigTools");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Reuses the running instance: it re-reads the page type and re-registers the bridges from
        // the new intent.
        loadData(intent);
    }

    @Override
    protected void loadData(Intent it) {
        super.loadData(it);
        currentPage = it.getExtras().getString(PARAM_TYPE);

        appView.addJavascriptInterface(new JsCallUserIcon(), "jscallusericon");
        appView.addJavascriptInterface(new CommentService(), "CommentService");
    }

    @Override
    protected void setTitle(String title) {
        getSupportActionBar().setTitle(title);
    }

    @Override
    public void onEvent(final IEvent event) {
        super.onEvent(event);

        // Posted to the UI thread because every branch touches views.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (event instanceof NewsCommentEvent) {
                    // The title is kept for the send check and placed in the field as a prefix for
                    // the user to type after.
                    mReplyTitle = ((NewsCommentEvent) event).replyTitle;
                    mEeditReply.setText("");
                    mEeditReply.setText(mReplyTitle);
                } else if (event instanceof NewsLanguageChangeEvent) {
                    // Reloads the current page URL with the language added by Utils.addLanguage.
                    NewsCommentActivity.this.appView.loadUrl(Utils.addLanguage(NewsCommentActivity.this.appView.getUrl()));
                } else {
                    // Any other event is parsed and applied to the refresh view.
                    mRefreshWebView.apply(event.parse());
                }
            }
        });
    }

    private void finishActivity() {
        // Only the "comment" page type reports RESULT_OK to the caller; other types finish with
        // the default result.
        if ("comment".equals(currentPage)) {
            setResult(RESULT_OK);
        }
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = true;

        // When the page holds focus, back and menu go to the web view first, and its return value
        // becomes this method's result.
        if (appView != null && appView.getFocusedChild() != null
                && ((keyCode == KeyEvent.KEYCODE_BACK) || (keyCode == KeyEvent.KEYCODE_MENU))) {

            ret = appView.onKeyDown(keyCode, event);
        } else {
            // Otherwise back on key-down closes through finishActivity instead of the default
            // handling, so the result code is set.
            if (keyCode == KeyEvent.KEYCODE_BACK
                    && event.getAction() == KeyEvent.ACTION_DOWN) {
                finishActivity();
            } else {
                ret = super.onKeyDown(keyCode, event);
            }
        }

        return ret;
    }

    @Override
    protected void initComponent() {
        RelativeLayout container = new RelativeLayout(this);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        container.setLayoutParams(layoutParams);


        View titleView = LayoutInflater.from(this).inflate(
                R.layout.common_toolbar, null);
        Toolbar toolbar = (Toolbar) titleView.findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The up arrow is shown unless mIsFirstGradePage is set.
        getSupportActionBar().setDisplayHomeAsUpEnabled(!mIsFirstGradePage);
        getSupportActionBar().setTitle("");
        RelativeLayout.LayoutParams titleLp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        titleLp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);

        mRootView = LayoutInflater.from(this).inflate(R.layout.news_activity_comment, null);
        mRefreshWebView = (NewsRefreshWebView) mRootView.findViewById(R.id.news_webView);
        // Pulls in both directions are enabled, and each one is forwarded to a page function by
        // name rather than handled natively.
        mRefreshWebView.setMode(PullToRefreshBase.Mode.BOTH);
        mRefreshWebView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<WebView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<WebView> webViewPullToRefreshBase) {
                if (appView != null) {
                    mWebView.loadUrl("javascript:onPullDownToRefresh()");
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<WebView> webViewPullToRefreshBase) {
                if (appView != null) {
                    mWebView.loadUrl("javascript:onPullUpToRefresh()");
                }
            }
        });

        // The real web view lives inside the refresh wrapper; it is assigned here, before the base
        // init at the end uses it.
        mWebView = (NewsCordovaWebView) mRefreshWebView.getRefreshableView();
        // Images stay blocked until onPageFinished lifts the block, so the text loads first.
        mWebView.getSettings().setBlockNetworkImage(true);

        mWebView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Consumes the touch only when it closed the keyboard; otherwise the web view
                // receives it as usual.
                return dealWithSoftInput();
            }
        });
        RelativeLayout.LayoutParams webLp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);

        // Places the web area below the toolbar and, with the rule added further down, above the
        // input bar, both by view id.
        webLp.addRule(RelativeLayout.BELOW, titleView.getId());

        bottomView = LayoutInflater.from(this).inflate(R.layout.news_comment_input, null);
        mEeditReply = (EditText) bottomView.findViewById(R.id.editReply);
        mBtnSend = (Button) bottomView.findViewById(R.id.btnSend);
        mTvLimit = (TextView) bottomView.findViewById(R.id.tv_limit);
        // The counter stays hidden until the text passes 69 characters.
        mTvLimit.setVisibility(View.GONE);

        mEeditReply.addTextChangedListener(new TextWatcher() {

            // Set in onTextChanged, which runs before afterTextChanged for each edit, so it is not
            // null when read.
            private CharSequence lastText;
            private int selectionStart;
            private int selectionEnd;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                lastText = s;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                selectionStart = mEeditReply.getSelectionStart();//start
                selectionEnd = mEeditReply.getSelectionEnd();//end

                // Example: at 70 characters the counter appears and shows 70 through the
                // news_input_limit format; at 69 or fewer it is hidden.
                if (lastText.length() > 69) {
                    mTvLimit.setVisibility(View.VISIBLE);
                    mTvLimit.setText(String.format(getString(R.string.news_input_limit), lastText.length()));
                } else {
                    mTvLimit.setVisibility(View.GONE);
                }
                if (lastText.length() > LIMIT) {
                    DisplayUtil.showToast(NewsCommentActivity.this, R.string.news_input_limit_tip);
                    // Drops the characters from LIMIT to the end. Example: pasting at the end of
                    // 138 characters to reach 145 removes positions 140 to 145.
                    s.delete(LIMIT, s.length());
                    // The cursor position is captured before truncation and restored after setText
                    // replaces the text.
                    int tempSelection = selectionStart;
                    mEeditReply.setText(s);
                    mEeditReply.setSelection(tempSelection);
                }
            }
        });

        mBtnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a network only the network tip is shown, and the field is left
                // unchanged.
                if (DisplayUtil.isNetworkAvailable(NewsCommentActivity.this)) {
                    String content = mEeditReply.getText().toString();
                    // Removes every line break, so "a\r\nb\nc" becomes "abc".
                    Pattern CRLF = Pattern.compile("(\r\n|\r|\n|\n\r)");
                    Matcher m = CRLF.matcher(content);
                    if (m.find()) {
                        content = m.replaceAll("");
                    }
                    // Backslashes are doubled before quotes are escaped, so the added escape
                    // backslashes are not doubled again; it's becomes it\'s and stays inside the
                    // single-quoted script literal below.
                    content = content.replace("\\", "\\\\").replace("'", "\\'");//特殊字符处理

                    hideKeyboard();
                    // Sends only when the trimmed text is non-empty and differs from any reply
                    // prefix. Example: with prefix "Re: " and unchanged content "Re: ", the toast
                    // appears instead of a send.
                    if (!TextUtils.isEmpty(content.trim()) && (TextUtils.isEmpty(mReplyTitle) || !content.equals(mReplyTitle))) {
                        // The text is trimmed again here; handleSendCommentResult clears the field
                        // when the page reports success.
                        mWebView.sendJavascript("javascript:window.postCommentFromOutside('" + content.trim() + "')");
                    } else if (System.currentTimeMillis() - lastToastTime > 1000) {
                        lastToastTime = System.currentTimeMillis();
                        DisplayUtil.showToast(NewsCommentActivity.this, R.string.news_comment_no_blank);
                    }
                } else {
                    DisplayUtil.showToast(NewsCommentActivity.this, R.string.news_network_tip);
                }
            }
        });

        RelativeLayout.LayoutParams bottomLp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        bottomLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE); //底部
        webLp.addRule(RelativeLayout.ABOVE, bottomView.getId());

        container.addView(titleView, titleLp);
        container.addView(mRootView, webLp);
        container.addView(bottomView, bottomLp);

        setContentView(container);

        // Base init runs last, after the content view is set and mWebView is assigned.
        super.init(mWebView, null, null);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar up arrow takes the same close path as back, so the result code stays
        // consistent.
        finishActivity();
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // A title-less item whose action view is a progress bar, used as a loading indicator that
        // page start shows and page finish hides.
        rightMenu = menu.add(Menu.NONE, Menu.FIRST, 100, "");
        rightMenu
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        rightMenu.setActionView(R.layout.news_common_progressbar);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onPageStarted(String pUrl) {
        super.onPageStarted(pUrl);

        if (rightMenu != null) {
            rightMenu.setVisible(true);
        }
    }

    @Override
    public void onPageFinished(String url) {
        super.onPageFinished(url);

        // Lifts the image block set in initComponent once the page has finished.
        mWebView.getSettings().setBlockNetworkImage(false);
        if (rightMenu != null) {
            rightMenu.setVisible(false);
        }
    }

    private void hideKeyboard() {
        // peekDecorView returns null when no decor view exists yet, and in that case nothing is
        // hidden.
        View view = this.getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Time of the last blank-comment toast in epoch milliseconds; it starts at zero, so the first
     * toast always shows.
     */
    private long lastToastTime;

    private boolean dealWithSoftInput() {
        boolean isActive = false;
        InputMethodManager inputMethodManager =
                (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // True when the input method is serving the reply field, meaning the keyboard is attached
        // to it.
        isActive = inputMethodManager.isActive(mEeditReply);
        if (isActive) {
            // Focus moves to the web view before hiding the keyboard so the field does not keep
            // it, then restartInput resets the field's input connection.
            mWebView.requestFocus();

            inputMethodManager.hideSoftInputFromWindow(
                    mWebView.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);

            inputMethodManager.restartInput(mEeditReply);

            return true;
        }

        return false;
    }

    @Override
    public void onLogin() {
        if(mWebView != null){
            long uid = AuthUtil.getCurrentUid();
            // Notifies the page of the login by calling its logInEven function with the current
            // numeric user id.
            mWebView.loadUrl("javascript:logInEven(" + uid + ")");
        }
    }

    @Override
    public void onLoginCancel() {

    }

    /**
     * Bridge exposed to the page as "CommentService"; JavascriptInterface methods run on a WebView
     * background thread, so each view change is posted to the UI thread.
     */
    public final class CommentService {
        @JavascriptInterface
        public void handleSendCommentResult(boolean isSucess) {
            // A result that arrives after the activity starts finishing is ignored, and a failed
            // send leaves the text in place for a retry.
            if (!NewsCommentActivity.this.isFinishing()) {
                if (isSucess) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mEeditReply.setText("");
                        }
                    });
                }
            }
        }

        @JavascriptInterface
        public void showInputView() {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    bottomView.setVisibility(View.VISIBLE);
                }
            });

        }

        @JavascriptInterface
        public void hideInputView() {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    bottomView.setVisibility(View.GONE);
                }
            });
        }
    }

}
