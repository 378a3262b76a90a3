// Stand-in for the main page of the AppFactory host: lists the config's main_page entries, opens one on tap,
// and marks an entry with " •" while its page has a visible badge ("handler_badget_change_event").
package com.nd.smartcan.appfactory.host;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.component.BadgetStatus;
import com.nd.smartcan.appfactory.component.ComponentBase;
import com.nd.smartcan.appfactory.component.IBadget;
import com.nd.smartcan.appfactory.nativejs.util.MapScriptable;
import com.nd.smartcan.appfactory.vm.PageUri;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends Activity {

    public static final String EVENT_BADGET_CHANGE = "handler_badget_change_event";
    public static final String KEY_BADGET_STATUS = "key_handler_badget_change_event_param";
    public static final String KEY_BADGET_PAGE_NAME = "key_handler_badget_change_event_param_page_name";

    private static final String BADGE_MARK = " \u2022";

    private List<AppFactory.MainPageItem> mItems;
    private boolean[] mBadges;
    private ArrayAdapter<String> mAdapter;

    private final AppFactory.EventListener mBadgeListener = new AppFactory.EventListener() {
        @Override
        public void onEvent(Context context, MapScriptable param) {
            if (param == null) {
                return;
            }
            Object status = param.get(KEY_BADGET_STATUS);
            Object pageName = param.get(KEY_BADGET_PAGE_NAME);
            if (!(pageName instanceof String)) {
                return;
            }
            final String page = (String) pageName;
            final boolean visible = status instanceof BadgetStatus && ((BadgetStatus) status).isVisible();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setBadge(page, visible);
                }
            });
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        int padding = dp(16);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);

        TextView title = new TextView(this);
        title.setId(android.R.id.title);
        title.setText("Home");
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        title.setPadding(padding, padding, padding, padding);
        root.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        mItems = AppFactory.instance().getMainPageItems();
        mBadges = new boolean[mItems.size()];
        for (int i = 0; i < mItems.size(); i++) {
            mBadges[i] = queryBadge(mItems.get(i).getUrl());
        }

        ListView listView = new ListView(this);
        listView.setId(android.R.id.list);
        mAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AppFactory.instance().goPage(MainActivity.this, mItems.get(position).getUrl());
            }
        });
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        refreshTitles();

        setContentView(root);
        AppFactory.instance().registerEventListener(EVENT_BADGET_CHANGE, mBadgeListener);
    }

    @Override
    protected void onDestroy() {
        AppFactory.instance().unregisterEventListener(EVENT_BADGET_CHANGE, mBadgeListener);
        super.onDestroy();
    }

    /**
     * Asks the page's component for its current badge, when it shows badges.
     */
    private static boolean queryBadge(String url) {
        PageUri pageUri = new PageUri(url);
        ComponentBase component = AppFactory.instance().getComponent(pageUri.getPlugin());
        if (component instanceof IBadget) {
            BadgetStatus status = ((IBadget) component).queryBadget(pageUri.getPageName());
            return status != null && status.isVisible();
        }
        return false;
    }

    private void setBadge(String pageName, boolean visible) {
        boolean changed = false;
        for (int i = 0; i < mItems.size(); i++) {
            if (pageName.equals(new PageUri(mItems.get(i).getUrl()).getPageName()) && mBadges[i] != visible) {
                mBadges[i] = visible;
                changed = true;
            }
        }
        if (changed) {
            refreshTitles();
        }
    }

    private void refreshTitles() {
        mAdapter.setNotifyOnChange(false);
        mAdapter.clear();
        for (int i = 0; i < mItems.size(); i++) {
            mAdapter.add(mItems.get(i).getTitle() + (mBadges[i] ? BADGE_MARK : ""));
        }
        mAdapter.notifyDataSetChanged();
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }
}
