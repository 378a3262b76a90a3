// Stand-in for the maker's mutual (tabbed channel) SDK: the interface a channel module implements.
package com.nd.sdp.android.module.mutual.common;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.nd.smartcan.appfactory.component.ComponentBase;
import com.nd.smartcan.appfactory.nativejs.util.MapScriptable;
import com.nd.smartcan.appfactory.vm.PageUri;
import com.nd.smartcan.appfactory.vm.PageWrapper;

public interface IChannelHelper {

    void onInitChannel(Context context, ComponentBase componentBase);

    void afterInitChannel(Context context, ComponentBase componentBase);

    void onDestroyChannel();

    void dispatchChannelEvent(Context context, String event, MapScriptable mapScriptable);

    Fragment getChannelFragment(String name);

    boolean goPage(Context context, PageUri pageUri);

    PageWrapper getPage(Context context, PageUri pageUri);
}
