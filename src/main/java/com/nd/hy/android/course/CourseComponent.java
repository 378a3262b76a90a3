package com.nd.hy.android.course;

import android.content.Context;

import com.nd.hy.android.course.utils.CourseLaunchUtil;
import com.nd.hy.android.elearning.course.data.EleCourseClient;
import com.nd.hy.android.elearning.widget.share.EleShareManager;
import com.nd.hy.android.frame.data.manager.BaseManager;
import com.nd.smartcan.appfactory.component.ComponentBase;
import com.nd.smartcan.appfactory.nativejs.util.MapScriptable;
import com.nd.smartcan.appfactory.vm.PageUri;
import com.nd.smartcan.appfactory.vm.PageWrapper;

/**
 * 课程组件：初始化、销毁课程模块，页面（ecourse、courselist、alldownloadlist）交给 CourseLaunchUtil。
 * 组件属性 host 为课程服务地址，share_access 为是否开放课程分享。
 */
public class CourseComponent extends ComponentBase {

    private static final String PROPERTY_HOST = "host";
    private static final String PROPERTY_SHARE_ACCESS = "share_access";

    @Override
    public void onInit() {
        // The same host goes to both EleCourseClient and BaseManager so both clients call one
        // server.
        String host = getProperty(PROPERTY_HOST);
        EleCourseClient.setHost(host);
        BaseManager.setHost(host);
        // share_access defaults to false when the property is absent.
        EleShareManager.instance().setShareAccess(getPropertyBool(PROPERTY_SHARE_ACCESS, false));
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
