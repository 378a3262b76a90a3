/*
 * Adapts the host channel interface to the measure platform singleton. On init it builds an
 * ExamPlatform carrying only the host component's environment and hands it to
 * MeasurePlatformHelper. The after-init, destroy and page-navigation calls go to that same
 * singleton. Channel events, channel fragments and page lookups are not handled here and do
 * nothing or return null.
 */
package com.nd.hy.android.ele.exam.helper;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.nd.hy.android.commons.util.Ln;
import com.nd.hy.android.ele.exam.data.config.ExamPlatform;
import com.nd.sdp.android.module.mutual.common.IChannelHelper;
import com.nd.smartcan.appfactory.component.ComponentBase;
import com.nd.smartcan.appfactory.nativejs.util.MapScriptable;
import com.nd.smartcan.appfactory.vm.PageUri;
import com.nd.smartcan.appfactory.vm.PageWrapper;

/**
 * Describe:测评频道入口
 */
public class MeasureChannelHelper implements IChannelHelper {

    @Override
    public void onInitChannel(Context context, ComponentBase componentBase) {
        Ln.d("start");

        // 初始化频道通用配置
        ExamPlatform examPlatform = new ExamPlatform.Builder()
                .setEnvironment(componentBase.getEnvironment())
                .build();
        // Only the environment is set above; the platform helper replaces the empty base URL and
        // the unset submit intervals with its defaults.
        MeasurePlatformHelper.getInstance().onInit(context, examPlatform);

        Ln.d("end");
    }

    @Override
    public void afterInitChannel(Context context, ComponentBase componentBase) {
        Ln.d("start");

        MeasurePlatformHelper.getInstance().afterInit();

        Ln.d("end");
    }

    @Override
    public void onDestroyChannel() {
        Ln.d("start");

        MeasurePlatformHelper.getInstance().onDestroy();

        Ln.d("end");
    }

    @Override
    public void dispatchChannelEvent(Context context, String event, MapScriptable mapScriptable) {

    }

    @Override
    public Fragment getChannelFragment(String s) {
        return null;
    }

    /**
     * Returns true only when the platform helper recognised the page name and launched a screen;
     * otherwise false.
     */
    @Override
    public boolean goPage(Context context, PageUri pageUri) {
        return MeasurePlatformHelper.getInstance().goPage(context, pageUri);
    }

    @Override
    public PageWrapper getPage(Context context, PageUri pageUri) {
        return null;
    }
}
