/*
 * Connects the exam module to the app-factory component lifecycle and hands each step and page
 * request to the MeasurePlatformHelper singleton. onInit builds an ExamPlatform from this
 * component's environment and properties and gives it to the helper. afterInit runs the base
 * class's afterInit, sets up ElearningConfigs from the environment, and then calls the helper's
 * afterInit. goPage and getPage are passed to the helper unchanged.
 */
package com.nd.hy.android.ele.exam;

import android.content.Context;

import com.nd.hy.android.commons.util.Ln;
import com.nd.hy.android.ele.exam.data.config.ExamPlatform;
import com.nd.hy.android.ele.exam.helper.MeasurePlatformHelper;
import com.nd.hy.android.frame.ElearningConfigs;
import com.nd.smartcan.appfactory.component.ComponentBase;
import com.nd.smartcan.appfactory.component.ICallBackListener;
import com.nd.smartcan.appfactory.vm.PageUri;
import com.nd.smartcan.appfactory.vm.PageWrapper;

public class ExamComponent extends ComponentBase {

    @Override
    public void onInit() {
        Ln.d("start");
        MeasurePlatformHelper.getInstance().onInit(getContext(), getExamPlatform());
        Ln.d("end");
    }

    @Override
    public void afterInit() {
        Ln.d("start");
        super.afterInit();
        ElearningConfigs.init(getEnvironment());
        MeasurePlatformHelper.getInstance().afterInit();
        Ln.d("end");
    }

    @Override
    public void goPageForResult(PageUri page, ICallBackListener callBackListener) {

    }

    /**
     * Reads the service host from the "host" property and the two answer-submit interval settings,
     * passing 10 and 2 as their default arguments.
     */
    private ExamPlatform getExamPlatform() {
        return new ExamPlatform.Builder()
                .setEnvironment(getEnvironment())
                .setBaseUrl(getProperty("host"))
                .setSubmitAnswerIntervalTime(getPropertyInt("interval_time",10))
                .setSubmitAnswerIntervalSubjects(getPropertyInt("interval_subjects",2))
                .build();
    }

    @Override
    public void onDestroy() {
        Ln.d("start");
        MeasurePlatformHelper.getInstance().onDestroy();
        Ln.d("end");
    }

    @Override
    public void goPage(Context context, PageUri pageUri) {
        MeasurePlatformHelper.getInstance().goPage(context, pageUri);
    }

    @Override
    public PageWrapper getPage(Context context, PageUri pageUri) {
        return MeasurePlatformHelper.getInstance().getPage(context, pageUri);
    }

}
