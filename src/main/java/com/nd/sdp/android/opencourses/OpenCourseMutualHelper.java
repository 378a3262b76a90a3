/*
 * Implements IChannelHelper by forwarding each call to OpenCourseHelper and supplying the current
 * AppFactory environment to the init calls.
 */
package com.nd.sdp.android.opencourses;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.nd.sdp.android.module.mutual.common.IChannelHelper;
import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.component.ComponentBase;
import com.nd.smartcan.appfactory.nativejs.util.MapScriptable;
import com.nd.smartcan.appfactory.vm.PageUri;
import com.nd.smartcan.appfactory.vm.PageWrapper;

public class OpenCourseMutualHelper implements IChannelHelper {

    private ComponentBase componentBase;

    @Override
    public void onInitChannel(Context context, ComponentBase config) {

        // Kept in a field; afterInitChannel passes its own config argument on rather than this
        // value.
        componentBase = config;

        OpenCourseHelper.onInitChannel(context, AppFactory.instance().getConfigManager().getEnvironment());
    }

    @Override
    public void afterInitChannel(Context context, ComponentBase config) {

        // The environment is read from AppFactory again here, not cached from onInitChannel.
        OpenCourseHelper.afterInitChanel(context, AppFactory.instance().getConfigManager().getEnvironment(),config);
    }

    @Override
    public void onDestroyChannel() {

        OpenCourseHelper.onDestroyChannel();
    }

    @Override
    public void dispatchChannelEvent(Context context, String eventName, MapScriptable data) {

        OpenCourseHelper.dispatchChannelEvent(context, eventName, data);
    }

    @Override
    public Fragment getChannelFragment(String name) {

        return OpenCourseHelper.getChannelFragment(name);

    }

    @Override
    public boolean goPage(Context context, PageUri pageUri) {
        // True only when OpenCourseHelper started an activity for the page.
        return OpenCourseHelper.goPage(context, pageUri);
    }

    @Override
    public PageWrapper getPage(Context context, PageUri pageUri) {
        return OpenCourseHelper.getPage(context, pageUri);
    }
}
