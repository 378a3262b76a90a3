package com.nd.hy.android.elearning.compulsory;

import android.content.Context;
import android.content.Intent;

import com.nd.hy.android.elearning.compulsory.data.DataLayer;
import com.nd.hy.android.elearning.compulsory.view.CompulsoryMainActivity;
import com.nd.smartcan.appfactory.component.ComponentBase;
import com.nd.smartcan.appfactory.vm.PageUri;
import com.raizlabs.android.dbflow.config.FlowConfig;
import com.raizlabs.android.dbflow.config.FlowManager;

/**
 * 必修组件：服务地址取组件属性 host；页面 main 为必修主页
 */
public class CompulsoryComponent extends ComponentBase {

    public static final String PROPERTY_HOST = "host";
    public static final String PAGE_MAIN = "main";

    @Override
    public void onInit() {
        FlowManager.init(new FlowConfig.Builder(getContext()).build());
        DataLayer.init(getProperty(PROPERTY_HOST));
    }

    @Override
    public void goPage(Context context, PageUri pageUri) {
        if (PAGE_MAIN.equals(pageUri.getPageName())) {
            context.startActivity(new Intent(context, CompulsoryMainActivity.class));
        }
    }
}
