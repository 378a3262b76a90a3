package com.nd.module_im.appFactoryComponent.comppage.impl;

import android.content.Context;

import com.nd.smartcan.appfactory.component.ICallBackListener;
import com.nd.smartcan.appfactory.vm.PageUri;

/**
 * IM 组件的一个页面：IMComponent 按页面名把 goPage / goPageForResult 交给它
 */
public abstract class CompPage_Base {

    /**
     * 获得此页面的名字
     * @return 此页面的名字
     */
    public abstract String getPageName();

    /**
     * 打开此页面
     */
    public void goPage(Context context, PageUri pageUri) {
    }

    /**
     * 打开此页面，结果交给调用者的 onActivityResult
     */
    public void goPageForResult(PageUri pageUri, ICallBackListener callBackListener) {
    }
}
