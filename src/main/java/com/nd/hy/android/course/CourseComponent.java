package com.nd.hy.android.course;

import android.content.Context;

import com.nd.hy.android.course.utils.CourseLaunchUtil;
import com.nd.hy.android.elearning.course.data.EleCourseClient;
import com.nd.hy.android.frame.data.manager.BaseManager;
import com.nd.smartcan.appfactory.component.ComponentBase;
import com.nd.smartcan.appfactory.nativejs.util.MapScriptable;
import com.nd.smartcan.appfactory.vm.PageUri;
import com.nd.smartcan.appfactory.vm.PageWrapper;

/**
 * 课程组件：初始化、销毁课程模块，页面（ecourse、courselist、alldownloadlist）交给 CourseLaunchUtil。
 * 组件属性 host 为课程服务地址。
 */
public class CourseComponent extends ComponentBase {

    private static final String PROPERTY_HOST = "host";

    @Override
    public void onInit() {
        String host = getProperty(PROPERTY_HOST);
        EleCourseClient.setHost(host);
        BaseManager.setHost(host);
        CourseLaunchUtil.onInit(getContext(), getEnvironment());
    }

    @Override
    public void afterInit() {
        CourseLaunchUtil.afterInit(getContext(), getEnvironment(), "cmp://" + getId() + "/");
    }

    @Override
    public void onDestroy() {
        CourseLaunchUtil.destroyinitECourse();
    }

    @Override
    public void loginInEvent(MapScriptable param) {
        CourseLaunchUtil.onUcLogin();
    }

    @Override
    public void logOutEvent(MapScriptable param) {
        CourseLaunchUtil.onUcLogout();
    }

    @Override
    public void goPage(Context context, PageUri pageUri) {
        CourseLaunchUtil.goPage(context, pageUri);
    }

    @Override
    public PageWrapper getPage(Context context, PageUri pageUri) {
        return CourseLaunchUtil.getPage(context, pageUri, this);
    }
}
