/*
 * Implements the platform as a lazily created singleton that sets up shared configuration and
 * resolves page URIs. onInit must run before any exam module code. It normalizes the incoming
 * ExamPlatform and publishes it and a derived ExamDataConfig as global instances. It then
 * initializes the media helper, the app helper, the database library and CsWrapperManager.
 * afterInit and onDestroy pass the lifecycle on to the media and app helpers. goPage launches the
 * preparation screen for one page name, while getPage maps three other names to activity wrappers.
 */
package com.nd.hy.android.ele.exam.helper;

import android.content.Context;

import com.nd.hy.android.commons.util.Ln;
import com.nd.hy.android.cs.wrap.CsWrapperManager;
import com.nd.hy.android.ele.exam.data.common.PlatformType;
import com.nd.hy.android.ele.exam.data.config.ExamDataConfig;
import com.nd.hy.android.ele.exam.data.config.ExamPlatform;
import com.nd.hy.android.ele.exam.media.helper.ExamMediaHelper;
import com.nd.hy.android.ele.exam.media.helper.ExamMediaPlatform;
import com.nd.hy.android.ele.exam.view.list.ExamListActivity;
import com.nd.hy.android.ele.exam.view.list.ExerciseListActivity;
import com.nd.hy.android.ele.exam.view.prepare.ExamPrepareActivity;
import com.nd.hy.android.ele.exam.view.test.ExamTestActivity;
import com.nd.smartcan.appfactory.keying.ProtocolConstant;
import com.nd.smartcan.appfactory.nativejs.util.MapScriptable;
import com.nd.smartcan.appfactory.vm.PageUri;
import com.nd.smartcan.appfactory.vm.PageWrapper;
import com.raizlabs.android.dbflow.annotation.NotNull;
import com.raizlabs.android.dbflow.config.ExamDataGeneratedDatabaseHolder;
import com.raizlabs.android.dbflow.config.FlowConfig;
import com.raizlabs.android.dbflow.config.FlowManager;

/**
 * Describe:测评频道入口
 */
public class MeasurePlatformHelper implements MeasurePlatform {

    /**
     * Typed as the interface and volatile, so the double-checked locking in getInstance publishes
     * a fully built object.
     */
    public static volatile MeasurePlatform mInstance;
    /**
     * Overwritten on every onInit call and then passed to CsWrapperManager.init.
     */
    public Context mContext;

    public static MeasurePlatform getInstance() {
        if (mInstance == null) {
            synchronized (MeasurePlatformHelper.class) {
                if (mInstance == null) {
                    mInstance = new MeasurePlatformHelper();
                }
            }
        }
        return mInstance;
    }

    @Override
    public void onInit(Context context, ExamPlatform outExamPlatform) {
        mContext = context;

        // 初始化数据层配置(请确保配置先于任何模块调用)
        ExamPlatform examPlatform = checkExamPlatform(outExamPlatform);
        // Publishes the normalized platform globally before the data config is built, so later
        // readers see the resolved host and clamped intervals instead of the caller's raw values.
        ExamPlatform.setInstance(examPlatform);

        // The base URL was already resolved by checkExamPlatform and is therefore non-empty, so
        // getBaseUrl returns it unchanged here.
        ExamDataConfig examDataConfig = new ExamDataConfig
                .Builder()
                .setBaseUrl(MeasurePropertyHelper.getBaseUrl(examPlatform.getEnvironment(), examPlatform.getBaseUrl()))
                .setPlatformType(PlatformType.E_LEARNING)
                .build();
        ExamDataConfig.setInstance(examDataConfig);

        // 初始化音视频
        ExamMediaPlatform examMediaPlatform = new ExamMediaPlatform.Builder()
                .setEnvironment(examPlatform.getEnvironment())
                .build();
        ExamMediaHelper.getInstance().onInit(context, examMediaPlatform);

        // 初始化业务APP
        MeasureAppHelper.getInstance().create(context);

        // The exam database holder must be registered with the database library before any exam
        // module touches its tables.
        FlowManager.init(new FlowConfig.Builder(context).addDatabaseHolder(ExamDataGeneratedDatabaseHolder.class).build());
        CsWrapperManager.init(mContext);
        CsWrapperManager.cleanTasks();

    }

    @Override
    public void afterInit() {
        ExamMediaHelper.getInstance().afterInit();
    }

    @Override
    public void onDestroy() {
        ExamMediaHelper.getInstance().onDestroy();
        MeasureAppHelper.getInstance().destroy();
    }

    @Override
    public void receiveEvent(Context context, String action, MapScriptable data) {

    }

    /**
     * Only the "eexam" page name is handled: the URL-decoded examId parameter opens the
     * preparation screen and true is returned. Any other name returns false, and a null page name
     * throws from the string switch.
     */
    @Override
    public boolean goPage(Context context, PageUri pageUri) {
        boolean isIntercept = true;
        Ln.d("pageUri: " + pageUri.getPageUrl());
        switch (pageUri.getPageName()) {
            case "eexam":
                // ?examId={examId}
                String examId = pageUri.getParamHaveURLDecoder("examId");
                Ln.d("examId:%1$s", examId);
                ExamPrepareActivity.launch(context, examId);
                break;
            default:
                isIntercept = false;
                break;
        }

        return isIntercept;
    }

    /**
     * Maps three page names to activity class names; unknown names yield null, and a null name
     * throws from the string switch.
     */
    @Override
    public PageWrapper getPage(Context context, PageUri pageUri) {
        PageWrapper pageWrapper;

        switch (pageUri.getPageName()) {
            case "my_exam_list":
                pageWrapper = new PageWrapper(ExamListActivity.class.getName());
                break;

            case "my_exercise_list":
                pageWrapper = new PageWrapper(ExerciseListActivity.class.getName());
                break;

            case "page_test":
                pageWrapper = new PageWrapper(ExamTestActivity.class.getName());
                break;

            default:
                pageWrapper = null;
                break;
        }

        return pageWrapper;
    }

    /**
     * Rebuilds the platform rather than using it as given. The environment is copied, and an empty
     * base URL is replaced by that environment's default host. The submit interval time and
     * subject count are raised to at least 10 and 2. For example, an interval time of 5 becomes
     * 10, while 30 stays 30.
     */
    private ExamPlatform checkExamPlatform(@NotNull ExamPlatform outPlatform) {
        ProtocolConstant.ENV_TYPE environment = outPlatform.getEnvironment();
        return new ExamPlatform.Builder().setEnvironment(environment)
                .setBaseUrl(MeasurePropertyHelper.getBaseUrl(environment, outPlatform.getBaseUrl()))
                .setSubmitAnswerIntervalTime(MeasurePropertyHelper.getIntervalTime(outPlatform.getSubmitAnswerIntervalTime()))
                .setSubmitAnswerIntervalSubjects(MeasurePropertyHelper.getIntervalSubjects(outPlatform.getSubmitAnswerIntervalSubjects()))
                .build();
    }
}
