/*
 * Settings component run by AppFactory: it opens SettingsActivity for the page name "appsetting",
 * loads the "appsetting" and "more" config groups into static lists, and answers the
 * version-check, new-tab-count and cache-info events that afterInit registers. A static bit mask
 * drives the settings badge: setTabFlag and clearTabFlag change bits and fire the badge change
 * event with a visible or hidden badge, and queryBadget reads the same mask. afterInit also picks
 * the log upload URL by environment and registers a screen-off receiver that clears the cache once
 * it grows past a configured size; onDestroy unregisters that receiver.
 */
package com.nd.guide;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.nd.contentService.ContentService;
import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.Config.Bean.IConfigBean;
import com.nd.smartcan.appfactory.component.BadgetStatus;
import com.nd.smartcan.appfactory.component.ComponentBase;
import com.nd.smartcan.appfactory.component.IBadget;
import com.nd.smartcan.appfactory.component.IBadgetChangeListener;
import com.nd.smartcan.appfactory.component.ICallBackListener;
import com.nd.smartcan.appfactory.keying.ProtocolConstant;
import com.nd.smartcan.appfactory.nativejs.util.MapScriptable;
import com.nd.smartcan.appfactory.vm.PageUri;
import com.nd.smartcan.appfactory.vm.PageWrapper;
import com.nd.smartcan.commons.util.helper.DateUtil;
import com.nd.ui.activity.SettingsActivity;
import com.nd.ui.bean.ConfigItem;
import com.nd.ui.helper.CacheManager;
import com.nd.ui.networkutils.ComponentPropertyHelper;

import java.util.ArrayList;
import java.util.List;

public class SettingComponent extends ComponentBase implements IBadget {

    public static final String PAGE_SETTING = "appsetting";
    public static final String CHECK_UPDATE_VERSION = "cmp://com.nd.smartcan.appfactory.demo.main_component/check_have_new_version";
    public static final String CHECK_UPDATE_VERSION_BOOL_RESULT = "have_new_version";
    /**
     * Static and shared; afterInit overwrites it according to the environment.
     */
    public static String BASE_UPLOADING_URL = "http://logcollection.public.example/";// 默认为公网

    public static final String EVENT_CACHE_INFO = "event_setting_cache_info";// 获取缓存数据的JS接口
    public static final String EVENT_CACHE_DELETE = "event_setting_cache_delete";// 清除缓存的JS接口

    public static final String EVENT_SEND_NEW_TAB_COUNT = "event_send_new_tab_count"; // 接收新标签接口

    public static final String HANDLER_BADGET_CHANGE_EVENT = "handler_badget_change_event";

    public static final String KEY_HANDLER_BADGET_CHANGE_EVENT_PARAM = "key_handler_badget_change_event_param";
    public static final String KEY_HANDLER_BADGET_CHANGE_EVENT_PARAM_PAGE_NAME = "key_handler_badget_change_event_param_page_name";

    public static final int UPDATE_FLAG_NEWVERSION = 1;
    public static final int UPDATE_FLAG_NEWTAB = 2;

    /**
     * Bit 1 is a new version and bit 2 is new tabs. Example: setting both gives 3; clearing the
     * new-version bit leaves 2, so the badge stays; clearing the new-tab bit then gives 0 and
     * hides it.
     */
    private static int UPDATE_FLAG = 0;

    private static int newTabNum = 0; // 新标签数量

    /**
     * Threshold in megabytes, read in afterInit; a value of 0 turns auto clearing off because
     * autoClearCache also requires it to be above 0.
     */
    private static long mMaxClearCacheTriggerValue = 0;

    private ScreenReceiver mScreenReceiver;

    /**
     * Static and handed out directly by the getters, so callers see the live lists that onInit
     * refills.
     */
    private static List<ConfigItem> mAppSettingConfigList = new ArrayList<>();
    private static List<ConfigItem> mMoreConfigList = new ArrayList<>();
    private static CacheManager mCacheManager = new CacheManager();

    public static List<ConfigItem> getAppSettingConfigList() {
        return mAppSettingConfigList;
    }

    public static List<ConfigItem> getMoreConfigList() {
        return mMoreConfigList;
    }

    /**
     * Copies name, url and event for each index of the group into a new ConfigItem. The list is
     * cleared first so that a repeated init does not duplicate entries; with no config bean the
     * list is left as it was.
     */
    private void initConfigItem(final String groupName, final List<ConfigItem> list) {
        IConfigBean configBean = getComponentConfigBean();

        if (configBean != null) {
            list.clear();
            ConfigItem configItem;
            final int count = configBean.getGroupItemCount(groupName);
            for (int i = 0; i < count; ++i) {
                configItem = new ConfigItem();
                configItem.setName(configBean.getProperty(groupName, i, "name"));
                configItem.setUrl(configBean.getProperty(groupName, i, "url"));
                configItem.setEvent(configBean.getProperty(groupName, i, "event"));
                list.add(configItem);
            }
        }
    }

    @Override
    public void onInit() {
        initConfigItem("appsetting", mAppSettingConfigList);
        initConfigItem("more", mMoreConfigList);
    }

    public static void setTabFlag(final Context context, final int mask) {
        // Fires showUpdate on every call that leaves any bit set, even when the bit was already
        // set.
        UPDATE_FLAG |= mask;

        if (UPDATE_FLAG > 0) {
            showUpdate(context);
        }
    }

    public static void clearTabFlag(final Context context, final int mask) {
        // The complement keeps every bit outside mask; the hidden badge is sent only once no bits
        // remain.
        UPDATE_FLAG = UPDATE_FLAG & (~mask);

        if (UPDATE_FLAG == 0) {
            finishUpdate(context);
        }
    }

    public static boolean checkTabFlag(final int mask) {
        boolean result = false;
        // True only when every bit of mask is set: mask 3 against flag 1 gives false, and mask 0
        // always gives true.
        if ((UPDATE_FLAG & mask) == mask) {
            result = true;
        }
        return result;
    }

    public static int getNewTabNum() {
        return newTabNum;
    }

    @Override
    public void afterInit() {
        ProtocolConstant.ENV_TYPE hh = getEnvironment();
        // DEV and TEST share one URL; any other environment uses the public one.
        switch (hh) {
            case AWS:
                BASE_UPLOADING_URL = "http://logcollection.aws.example/";
                break;
            case DEV:
            case TEST:
                BASE_UPLOADING_URL = "http://logcollection.dev.example/";
                break;
            default:
                BASE_UPLOADING_URL = "http://logcollection.public.example/";
                break;
        }


        ContentService.instance.initDentry(AppFactory.instance().getUiHandler(), AppFactory
                .instance().getApplicationContext());

        // Each registration maps an event name to a method of this class by name (checkNewVersion,
        // getNewTabCount, getCacheInfo), so renaming those methods means changing these strings
        // too.
        AppFactory.instance().registerEvent(getContext(), CHECK_UPDATE_VERSION, getId(),
                "checkNewVersion", true);
        AppFactory.instance().registerEvent(getContext(), EVENT_SEND_NEW_TAB_COUNT, getId(),
                "getNewTabCount", true);

        AppFactory.instance().registerEvent(getContext(), EVENT_CACHE_INFO, getId(),
                "getCacheInfo", true);

        ComponentPropertyHelper.init(getId());

        //++ Smart Clean Cache
        mScreenReceiver = new ScreenReceiver();

        IConfigBean configBean = getComponentConfigBean();
        // Also falls back to 5 when there is no config bean.
        mMaxClearCacheTriggerValue = configBean != null
                ? configBean.getPropertyInt("smartCleanCacheTriggerValue", 5) : 5; // Default 5 M
        registerScreenListener();
        //-- Smart Clean Cache
    }

    /**
     * Smart Clean Cache
     */
    private void registerScreenListener() {
        IntentFilter screenStatusFilter = new IntentFilter();
        screenStatusFilter.addAction(Intent.ACTION_SCREEN_OFF);
        // Registered on the application context, so it outlives any activity until onDestroy
        // unregisters it from that same context.
        AppFactory.instance().getApplicationContext().registerReceiver(mScreenReceiver, screenStatusFilter);
    }

    private void unregisterScreenListener() {
        AppFactory.instance().getApplicationContext().unregisterReceiver(mScreenReceiver);
        mScreenReceiver = null;
    }

    private class ScreenReceiver extends BroadcastReceiver {
        private String action = null;

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only screen-off is in the filter, but the action is still checked before clearing.
            action = intent.getAction();
            if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                autoClearCache();
            }
        }
    }

    // Get Cache's size and compare to client's setting, clean Cache on available
    public static void autoClearCache() {
        mCacheManager.statCacheSize(AppFactory.instance().getApplicationContext(), new CacheManager.StatCacheSizeCallback() {
            @Override
            public void onStatCompleted(long cacheSize) {
                // Example: 6,291,456 bytes gives 6.0 MB, which is above the default 5, so the
                // cache is cleared; exactly 5.0 MB is not, because the test is strictly greater.
                double sizeM = getCacheSize(cacheSize);
                if (sizeM > mMaxClearCacheTriggerValue && mMaxClearCacheTriggerValue > 0) {
                    mCacheManager.clearCacheNoUI(AppFactory.instance().getApplicationContext(), new CacheManager.ClearCacheCallback() {
                        @Override
                        public void onClearCompleted() {
                            // Notify Cache size describe refresh.
                            AppFactory.instance().getApplicationContext().sendBroadcast(new Intent("setting_event_update_cache_size_describe"));
                        }
                    });
                }
            }
        });
    }

    //-- Smart Clean Cache
    private static double getCacheSize(final long cacheSize) {
        long MB = 1024 * 1024;
        // Multiplying by 1.0 makes the division floating point; integer division would cut 5.9 MB
        // down to 5 and delay clearing.
        return cacheSize / (MB * 1.0);
    }

    @Override
    public void onDestroy() {
        unregisterScreenListener();
    }

    @Override
    public void goPage(final Context activity, final PageUri pageUri) {
        // Null page URIs or names and any page other than "appsetting" are ignored without opening
        // anything.
        if (pageUri != null && pageUri.getPageName() != null) {
            final String pageName = pageUri.getPageName();
            if (PAGE_SETTING.equals(pageName)) {
                final Intent intent = new Intent(activity, SettingsActivity.class);
                activity.startActivity(intent);
            }
        }
    }

    @Override
    public PageWrapper getPage(final Context activity, final PageUri pageUri) {
        PageWrapper pageWapper = null;
        // Returns null for any other page name; the wrapper names SettingsActivity by class name
        // and carries key_needbackbtn set to "0".
        if (PAGE_SETTING.equals(pageUri.getPageName())) {
            pageWapper = new PageWrapper(SettingsActivity.class.getName());
            pageWapper.setParam("key_needbackbtn", "0");
        }
        return pageWapper;
    }

    @Override
    public void loginInEvent(final MapScriptable param) {
        super.loginInEvent(param);
        // Broadcast only after the base class has handled the login.
        getContext().sendBroadcast(new Intent("setting_event_user_login")); // new user notification.
    }

    @Override
    public void logOutEvent(final MapScriptable param) {
        super.logOutEvent(param);
        getContext().sendBroadcast(new Intent("setting_event_user_logout")); // user logout notification.
    }

    @Override
    public void goPageForResult(PageUri pageUri, ICallBackListener listener) {

    }


    @SuppressWarnings("unchecked")
    public MapScriptable checkNewVersion(final Context context, final MapScriptable par) {
        if (par != null) {
            // The value under have_new_version must be a Boolean; it is unboxed directly.
            final boolean flag = (boolean) par.get(CHECK_UPDATE_VERSION_BOOL_RESULT);
            Log.d("checkNewVersiontime", DateUtil.getTime());
            if (flag) {
                // 触发badge设置
                setTabFlag(getContext(), UPDATE_FLAG_NEWVERSION);
                Intent intent = new Intent();
                intent.setAction("com.nd.ui.broadcast.newversion");
                intent.putExtra("newversion", true);
                getContext().sendBroadcast(intent);
            }
        }
        return null;
    }

    public MapScriptable getNewTabCount(final Context context, final MapScriptable par) {
        if (par != null) {
            // Stored even when zero or when the badge is off, so getNewTabNum returns the last
            // reported count.
            newTabNum = (int) par.get("new_tab_num");
            // showTabConfig defaults to false, so without that property no badge or broadcast
            // follows.
            if (newTabNum > 0 && getPropertyBool("showTabConfig", false)) {
                // 触发badge设置
                setTabFlag(getContext(), UPDATE_FLAG_NEWTAB);

                Intent intent = new Intent();
                intent.setAction("com.nd.ui.broadcast.newversion");
                // Uses the same action as the new-version broadcast, with the extra newtabnum set
                // to 1 rather than the count.
                intent.putExtra("newtabnum", 1);
                getContext().sendBroadcast(intent);

            }
        }
        return null;
    }

    public MapScriptable getCacheInfo(final Context context, final MapScriptable par) {
        // A fresh manager, separate from the static one used for auto clearing; its totals are
        // read right after getCacheInfo returns.
        final CacheManager cacheManager = new CacheManager();
        cacheManager.getCacheInfo(context);

        final MapScriptable ret = new MapScriptable<>();
        ret.put("settingCacheSize", cacheManager.getTotalsize());
        ret.put("pathsSet", cacheManager.getCacheFileSet());
        return ret;
    }

    private static void finishUpdate(final Context context) {
        // Sends a hidden HAVE_MSG badge for the settings page; it is called only when the flag
        // mask reaches 0.
        final MapScriptable param = new MapScriptable<>();
        final BadgetStatus badgetStatus = new BadgetStatus();
        badgetStatus.setIsVisible(false);
        badgetStatus.setType(ProtocolConstant.TYPE_BADGET.HAVE_MSG);
        param.put(KEY_HANDLER_BADGET_CHANGE_EVENT_PARAM, badgetStatus);
        param.put(KEY_HANDLER_BADGET_CHANGE_EVENT_PARAM_PAGE_NAME, SettingComponent.PAGE_SETTING);
        AppFactory.instance().triggerEvent(context, HANDLER_BADGET_CHANGE_EVENT, param);
    }

    private static void showUpdate(final Context context) {
        final MapScriptable param = new MapScriptable<>();
        final BadgetStatus badgetStatus = new BadgetStatus();
        badgetStatus.setIsVisible(true);
        // Same two-space message as queryBadget, so pushed and queried badges look the same.
        badgetStatus.setMessage("  ");
        badgetStatus.setType(ProtocolConstant.TYPE_BADGET.HAVE_MSG);
        param.put(KEY_HANDLER_BADGET_CHANGE_EVENT_PARAM, badgetStatus);
        param.put(KEY_HANDLER_BADGET_CHANGE_EVENT_PARAM_PAGE_NAME, SettingComponent.PAGE_SETTING);
        AppFactory.instance().triggerEvent(context, HANDLER_BADGET_CHANGE_EVENT, param);
    }

    @Override
    public void registerBadgetChange(String pagePara, IBadgetChangeListener listener) {

    }

    @Override
    public void unRegisterBadgetChange(String pagePara, IBadgetChangeListener listener) {

    }

    @Override
    public BadgetStatus queryBadget(final String pageName) {
        BadgetStatus badgetStatus = null;
        if (SettingComponent.PAGE_SETTING.equals(pageName)) {
            if (UPDATE_FLAG > 0) {
                badgetStatus = new BadgetStatus();
                badgetStatus.setIsVisible(true);
                badgetStatus.setMessage("  ");
                badgetStatus.setType(ProtocolConstant.TYPE_BADGET.HAVE_MSG);
            }
        }
        return badgetStatus;
    }

}
