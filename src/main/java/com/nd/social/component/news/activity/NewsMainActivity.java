/*
 * Builds the news screen from the news component's categories. Row 0 of the category table holds
 * the tab titles and row 1 holds the matching category ids at the same index. One pull-to-refresh
 * web page is made per category, loading its list url with the app language added. The pages and
 * titles then go to the pager view, which starts on the first tab. onDestroy releases the pager
 * before the activity itself goes.
 */
package com.nd.social.component.news.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.webkit.WebView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.nd.smartcan.appfactory.AppFactory;
import com.nd.social.component.news.NewsComponent;
import com.nd.social.component.news.config.NewsConfig;
import com.nd.social.component.news.views.NewsPagerView;
import com.nd.social.component.news.views.NewsPullRefreshView;
import com.nd.social.news.R;
import com.nd.social.nnv.lib.util.Utils;

import org.apache.cordova.CordovaInterface;

/**
 * The news screen: a tab per category of the component's config, each showing the category's web page
 * in a pull-to-refresh view (pull down reloads it, pull up asks the page for more).
 */
public class NewsMainActivity extends AppCompatActivity implements CordovaInterface {

    private NewsPagerView<NewsPullRefreshView> mPagerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.news_activity_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.news_module_display_name);

        NewsComponent component = (NewsComponent) AppFactory.instance().getComponent(NewsComponent.getComponentId());
        String[][] categories = component.getCategories();
        // The page count comes from the title row, so categories[1] needs at least as many ids.
        // For example, titles {"A","B"} with ids {"7","9"} give page 1 the url list.html?<category
        // key>=9.
        NewsPullRefreshView[] pages = new NewsPullRefreshView[categories[0].length];
        for (int i = 0; i < pages.length; i++) {
            pages[i] = makePage(component.getWebUrl("list.html?" + NewsConfig.NEWS_CATEGORY_ID_KEY + "=" + categories[1][i]));
        }
        mPagerView = (NewsPagerView<NewsPullRefreshView>) findViewById(R.id.news_pager);
        // The pager gets the fragment manager, then the titles, then the pages, and only then is
        // tab 0 selected.
        mPagerView.initFragment(getSupportFragmentManager());
        mPagerView.setTabTitle(categories[0]);
        mPagerView.setPagerView(pages);
        mPagerView.updatePager(0);
    }

    private NewsPullRefreshView makePage(final String url) {
        final NewsPullRefreshView page = new NewsPullRefreshView(this);
        page.setNormal(true);
        page.setMode(PullToRefreshBase.Mode.BOTH);
        page.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<WebView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<WebView> refreshView) {
                // Pull down reloads the whole list url, so the page starts over. Unlike the
                // pull-up handler, this one does not end the refresh itself.
                refreshView.getRefreshableView().loadUrl(Utils.addLanguage(url));
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<WebView> refreshView) {
                // the page adds its next items itself
                refreshView.getRefreshableView().loadUrl("javascript:onPullUpToRefresh()");
                // loadUrl of a javascript: url returns without waiting for the script, so the
                // refresh indicator is closed right away and the page adds its items on its own.
                refreshView.onRefreshComplete();
            }
        });
        // The first load starts as soon as the page is made, before the pager shows it.
        page.getRefreshableView().loadUrl(Utils.addLanguage(url));
        return page;
    }

    @Override
    public AppCompatActivity getActivity() {
        // Cordova plugins in the pages reach the host activity through this.
        return this;
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    @Override
    protected void onDestroy() {
        // Pager pages are torn down before the activity's own destroy runs.
        mPagerView.destroy();
        super.onDestroy();
    }
}
