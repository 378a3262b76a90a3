package com.nd.ele.android.coin.certificate.main.helper;

import android.content.Context;

import com.nd.ele.android.coin.certificate.main.config.CoinCertificatePlatformConfig;
import com.nd.smartcan.appfactory.nativejs.util.MapScriptable;
import com.nd.smartcan.appfactory.vm.PageUri;
import com.nd.smartcan.appfactory.vm.PageWrapper;

/**
 * VM层统一接口
 */
public interface CoinCertificatePlatform {
    /**
     * 初始化数据
     * @param context 上下文
     * @param config 相关配置数据
     */
    void onInit(Context context, CoinCertificatePlatformConfig config);

    /**
     * 初始化完成方法
     */
    void afterInit();

    /**
     * 释放资源
     */
    void onDestroy();

    /**
     * 接受vm平台传递过来的事件
     * @param context 上下文
     * @param methodName 扩展方法键
     * @param param 扩展方法值
     */
    void receiveEvent(Context context, String methodName, MapScriptable param);

    /**
     * 页面跳转
     * @param context 上下文
     * @param pageUri 页面地址 pageUri.getPageUrl() 完整的pageUrl pageUri.getPageName() 相对地址（#后的地址）
     * @return true:页面地址存在；false:页面地址不存在
     */
    boolean goPage(Context context, PageUri pageUri);

    /**
     * 准备页面元素
     * @param context 上下文
     * @param pageUri 页面地址 pageUri.getPageUrl() 完整的pageUrl pageUri.getPageName() 相对地址（#后的地址）
     * @return PageWrapper 页面不存在时返回null
     */
    PageWrapper getPage(Context context, PageUri pageUri);
}
