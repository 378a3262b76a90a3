/*
 * Declares the lifecycle and routing contract of the measure platform: initialization with an
 * environment configuration, a post-init step, teardown and event delivery. It also offers two
 * ways of resolving a page URI, one that navigates and reports whether it handled the URI and one
 * that returns a page wrapper.
 */
package com.nd.hy.android.ele.exam.helper;

import android.content.Context;

import com.nd.hy.android.ele.exam.data.config.ExamPlatform;
import com.nd.smartcan.appfactory.nativejs.util.MapScriptable;
import com.nd.smartcan.appfactory.vm.PageUri;
import com.nd.smartcan.appfactory.vm.PageWrapper;

/**
 * Describe:测评平台对外接口
 */
public interface MeasurePlatform {

    /**
     * 初始化
     *
     * @param context        Context
     * @param examPlatform ExamPlatform
     */
    void onInit(Context context, ExamPlatform examPlatform);

    void afterInit();

    void onDestroy();

    void receiveEvent(Context context, String action, MapScriptable data);

    boolean goPage(Context context, PageUri pageUri);

    PageWrapper getPage(Context context, PageUri pageUri);
}
