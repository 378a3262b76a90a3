package com.nd.social.component.news.views;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * A news web page that is pulled down to refresh and up to load more.
 */
public class NewsRefreshWebView extends PullToRefreshBase<WebView> {

    public NewsRefreshWebView(Context context) {
        super(context);
    }

    public NewsRefreshWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected WebView createRefreshableView(Context context, AttributeSet attrs) {
        NewsCordovaWebView webView = new NewsCordovaWebView(context, attrs);
        webView.setId(NO_ID);
        return webView;
    }

    @Override
    protected boolean isReadyForPullStart() {
        return getRefreshableView().getScrollY() == 0;
    }

    @Override
    protected boolean isReadyForPullEnd() {
        WebView view = getRefreshableView();
        float contentHeight = view.getContentHeight() * view.getScale();
        return view.getScrollY() >= Math.floor(contentHeight - view.getHeight());
    }

    /** Ends the refresh under way and sets the pulls the page allows (null keeps them). */
    public void apply(Mode mode) {
        if (mode != null) {
            setMode(mode);
        }
        onRefreshComplete();
    }
}
