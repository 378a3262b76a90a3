/*
 * Component with no pages of its own: goPage does nothing, so any page request routed here is
 * ignored.
 */
package com.nd.guide;

import android.content.Context;

import com.nd.smartcan.appfactory.component.ComponentBase;
import com.nd.smartcan.appfactory.vm.PageUri;

/**
 * 新手引导组件：只提供启动页与引导页读取的配置属性（LaunchImage、GuideImage1..10 等），自身没有页面。
 */
public class GuideComponent extends ComponentBase {

    @Override
    public void goPage(Context context, PageUri pageUri) {
    }
}
