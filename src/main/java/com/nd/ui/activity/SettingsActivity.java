/*
 * Builds the settings list as rows: each title in mTitles has its click action at the same index
 * in mActions. statCache measures the cache size asynchronously and then calls refresh, which
 * rebuilds every row. Rows appear in this order: new-version and new-tab notices when their flags
 * are set, the appsetting config items, language, clear cache with its size, then the "more"
 * config items. Broadcasts about a new version, cache size, login or logout start a new
 * measurement and rebuild.
 */
package com.nd.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.nd.commonResource.activity.SocialBaseCompatActivity;
import com.nd.guide.SettingComponent;
import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.nativejs.util.MapScriptable;
import com.nd.ui.bean.ConfigItem;
import com.nd.ui.helper.CacheManager;
import com.sdp.nd.social.settingui.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 设置页：列出组件配置 appsetting / more 分组的项，语言选择，缓存大小与清理，新版本提示
 */
public class SettingsActivity extends SocialBaseCompatActivity {

    /**
     * The adapter is built on this same list, so refresh edits it in place and then notifies the
     * adapter.
     */
    private final List<String> mTitles = new ArrayList<String>();
    /**
     * Kept index-aligned with mTitles by addRow; a click at position n runs entry n.
     */
    private final List<Runnable> mActions = new ArrayList<Runnable>();
    private ArrayAdapter<String> mAdapter;
    private final CacheManager mCacheManager = new CacheManager();
    /**
     * Rows are only built once a measurement completes, so the list stays empty until the first
     * callback.
     */
    private String mCacheSize = "";

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // 新版本、新标签、登录登出或缓存变化后刷新列表
            statCache();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_activity);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.setting_title);
        // 作为主页标签嵌入时（key_needbackbtn=0）不显示返回按钮
        getSupportActionBar().setDisplayHomeAsUpEnabled(!"0".equals(getIntent().getStringExtra("key_needbackbtn")));

        ListView listView = (ListView) findViewById(R.id.lv_setting);
        mAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, mTitles);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mActions.get(position).run();
            }
        });

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.nd.ui.broadcast.newversion");
        filter.addAction("setting_event_update_cache_size_describe");
        filter.addAction("setting_event_user_login");
        filter.addAction("setting_event_user_logout");
        // Registered here and unregistered in onDestroy, so broadcasts only rebuild the list while
        // the activity exists.
        registerReceiver(mReceiver, filter);
        statCache();
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(mReceiver);
        super.onDestroy();
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    private void statCache() {
        mCacheManager.statCacheSize(this, new CacheManager.StatCacheSizeCallback() {
            @Override
            public void onStatCompleted(long cacheSize) {
                // Bytes are shown as megabytes with two decimals in the default locale. For
                // example, 5,242,880 bytes gives "5.00 MB", and some locales print a comma instead
                // of the point.
                mCacheSize = String.format(Locale.getDefault(), "%.2f MB", cacheSize / (1024 * 1024.0));
                refresh();
            }
        });
    }

    private void refresh() {
        // Both lists are cleared together so rows don't pile up across refreshes and indexes stay
        // aligned.
        mTitles.clear();
        mActions.clear();
        if (SettingComponent.checkTabFlag(SettingComponent.UPDATE_FLAG_NEWVERSION)) {
            addRow(getString(R.string.setting_new_version), new Runnable() {
                @Override
                public void run() {
                    // Clearing the flag and rebuilding removes this notice row from the list.
                    SettingComponent.clearTabFlag(SettingsActivity.this, SettingComponent.UPDATE_FLAG_NEWVERSION);
                    refresh();
                }
            });
        }
        if (SettingComponent.checkTabFlag(SettingComponent.UPDATE_FLAG_NEWTAB)) {
            addRow(getString(R.string.setting_new_tab) + " (" + SettingComponent.getNewTabNum() + ")", new Runnable() {
                @Override
                public void run() {
                    SettingComponent.clearTabFlag(SettingsActivity.this, SettingComponent.UPDATE_FLAG_NEWTAB);
                    refresh();
                }
            });
        }
        for (ConfigItem item : SettingComponent.getAppSettingConfigList()) {
            addConfigRow(item);
        }
        addRow(getString(R.string.setting_select_language), new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(SettingsActivity.this, LanguageActivity.class));
            }
        });
        addRow(getString(R.string.setting_clear_cache) + " (" + mCacheSize + ")", new Runnable() {
            @Override
            public void run() {
                // After clearing, the size is measured again, which updates the row through
                // refresh.
                mCacheManager.clearCacheNoUI(SettingsActivity.this, new CacheManager.ClearCacheCallback() {
                    @Override
                    public void onClearCompleted() {
                        statCache();
                    }
                });
            }
        });
        for (ConfigItem item : SettingComponent.getMoreConfigList()) {
            addConfigRow(item);
        }
        // Called only after both lists are fully rebuilt, so the list never sees titles without
        // actions.
        mAdapter.notifyDataSetChanged();
    }

    private void addConfigRow(final ConfigItem item) {
        addRow(item.getName(), new Runnable() {
            @Override
            public void run() {
                // 配置项有 url 时打开页面，否则触发其事件
                if (!TextUtils.isEmpty(item.getUrl())) {
                    // A url takes precedence over an event; an item with neither does nothing when
                    // tapped.
                    AppFactory.instance().goPage(SettingsActivity.this, item.getUrl());
                } else if (!TextUtils.isEmpty(item.getEvent())) {
                    AppFactory.instance().triggerEvent(SettingsActivity.this, item.getEvent(), new MapScriptable());
                }
            }
        });
    }

    private void addRow(String title, Runnable action) {
        // Title and action are always added as a pair, which keeps the two lists the same length.
        mTitles.add(title);
        mActions.add(action);
    }
}
