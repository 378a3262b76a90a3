/*
 * AppFactory component for open courses. onInit and afterInit run the OpenCoursesInitHelper setup
 * with the application context and the current environment, and afterInit also registers for the
 * ele_config event. Received events and page requests pass to OpenCourseHelper.
 */
package com.nd.sdp.android.opencourses;

import android.content.Context;

import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.component.ComponentBase;
import com.nd.smartcan.appfactory.component.ICallBackListener;
import com.nd.smartcan.appfactory.nativejs.util.MapScriptable;
import com.nd.smartcan.appfactory.vm.PageUri;
import com.nd.smartcan.appfactory.vm.PageWrapper;
import com.nd.smartcan.frame.util.AppContextUtils;

public class OpenCoursesComponent extends ComponentBase{

    private static final String TAG = "CompulsoryComponent";

    @Override
    public void onInit() {

        OpenCoursesInitHelper.initBuild(AppContextUtils.getContext(), AppFactory.instance().getConfigManager().getEnvironment());
    }

    @Override
    public void onDestroy() {
        OpenCoursesInitHelper.getHelper().destroy();
    }

    @Override
    public void afterInit() {

        // Reads this component's config id to build the course module's cmp base address.
        OpenCoursesInitHelper.afterInit(AppContextUtils.getContext(), AppFactory.instance().getConfigManager().getEnvironment(), this);

        // Registers for ele_config, the event dispatchChannelEvent uses to store the app key.
        AppFactory.instance().registerEvent(AppContextUtils.getContext(), "ele_config",this.getId(), "ele_config", true);


    }

    @Override
    public MapScriptable receiveEvent(Context context, String action, MapScriptable param) {

        // Every action is handed over, though only ele_config and mutual_location have an effect;
        // the base class result is returned.
        OpenCourseHelper.dispatchChannelEvent(context, action, param);
        return super.receiveEvent(context, action, param);
    }

    @Override
    public void goPage(Context context, PageUri pageUri) {

        // The boolean result is dropped, so an unhandled page is ignored here.
        OpenCourseHelper.goPage(context,pageUri);
    }

    @Override
    public void goPageForResult(PageUri page, ICallBackListener callBackListener) {

    }

    @Override
    public PageWrapper getPage(Context context, PageUri pageUri) {

        return  OpenCourseHelper.getPage(context, pageUri);
    }
}
