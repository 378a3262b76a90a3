/*
 * Reads the boolean smiley_mall property of the IM component from the app factory; the answer is
 * false when the component is not registered or the property is not set.
 */
package com.nd.module_im.appFactoryComponent;

import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.component.ComponentBase;

import nd.sdp.android.im.sdk.ImSdk;

/**
 * IM 组件的配置项（组件属性）
 */
public class IMComConfig {

    /** 是否有表情商城（属性 smiley_mall，默认没有） */
    public static boolean hasSmileyMall() {
        ComponentBase component = AppFactory.instance().getComponent(ImSdk.COMPONENT_ID);
        return component != null && component.getPropertyBool("smiley_mall", false);
    }
}
