// Stand-in for the maker's mutual (tabbed channel hub) component, built on the mutual frame's
// BaseMutualComponent. Its channels come from the "channels" group of its entry in
// app_factory/config.json (key, class of the IChannelHelper); it creates each helper and passes on
// the lifecycle, its events (mutual_location, ele_config) and the pages it does not own. Page "main"
// opens the hub page (MutualActivity), whose tabs are the channels the hub server lists.
package com.nd.sdp.android.module.mutual;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.nd.sdp.android.module.mutual.common.IChannelHelper;
import com.nd.sdp.android.mutual.frame.base.BaseMutualComponent;
import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.nativejs.util.MapScriptable;
import com.nd.smartcan.appfactory.vm.PageUri;
import com.nd.smartcan.appfactory.vm.PageWrapper;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class MutualComponent extends BaseMutualComponent {

    private static final String TAG = "MutualComponent";

    public static final String PAGE_MAIN = "main";
    public static final String GROUP_CHANNELS = "channels";
    public static final String EVENT_ELE_CONFIG = "ele_config";

    private static volatile MutualComponent sInstance;

    private final Map<String, IChannelHelper> mChannels = new LinkedHashMap<>();

    /**
     * @return the hub created by the host, or null
     */
    static MutualComponent getInstance() {
        return sInstance;
    }

    /**
     * @return the channel helpers by key, in config order
     */
    Map<String, IChannelHelper> getChannels() {
        return Collections.unmodifiableMap(mChannels);
    }

    @Override
    public void onInit() {
        super.onInit();
        sInstance = this;
        int count = getComponentConfigBean().getGroupItemCount(GROUP_CHANNELS);
        for (int i = 0; i < count; i++) {
            String key = getComponentConfigBean().getProperty(GROUP_CHANNELS, i, "key");
            String className = getComponentConfigBean().getProperty(GROUP_CHANNELS, i, "class");
            try {
                IChannelHelper helper = (IChannelHelper) Class.forName(className).getDeclaredConstructor().newInstance();
                mChannels.put(key, helper);
            } catch (ReflectiveOperationException | ClassCastException | LinkageError | NullPointerException e) {
                Log.w(TAG, "Channel " + key + ": cannot create " + className, e);
            }
        }
        for (IChannelHelper helper : mChannels.values()) {
            helper.onInitChannel(getContext(), this);
        }
    }

    @Override
    public void afterInit() {
        for (IChannelHelper helper : mChannels.values()) {
            helper.afterInitChannel(getContext(), this);
        }
        AppFactory.instance().registerEvent(getContext(), EVENT_ELE_CONFIG, getId(), EVENT_ELE_CONFIG);
    }

    @Override
    public void onDestroy() {
        for (IChannelHelper helper : mChannels.values()) {
            helper.onDestroyChannel();
        }
    }

    @Override
    public MapScriptable receiveEvent(Context context, String action, MapScriptable msParams) {
        for (IChannelHelper helper : mChannels.values()) {
            helper.dispatchChannelEvent(context, action, msParams);
        }
        return super.receiveEvent(context, action, msParams);
    }

    @Override
    public void goPage(Context context, PageUri pageUri) {
        if (PAGE_MAIN.equals(pageUri.getPageName())) {
            context.startActivity(new Intent(context, MutualActivity.class));
            return;
        }
        for (IChannelHelper helper : mChannels.values()) {
            if (helper.goPage(context, pageUri)) {
                return;
            }
        }
        Log.w(TAG, "Unknown page " + pageUri.getPageUrl());
    }

    @Override
    public PageWrapper getPage(Context context, PageUri pageUri) {
        if (PAGE_MAIN.equals(pageUri.getPageName())) {
            return new PageWrapper(MutualActivity.class.getName());
        }
        for (IChannelHelper helper : mChannels.values()) {
            PageWrapper page = helper.getPage(context, pageUri);
            if (page != null) {
                return page;
            }
        }
        return null;
    }
}
