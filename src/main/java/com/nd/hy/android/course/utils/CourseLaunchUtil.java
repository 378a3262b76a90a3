/*
 * Initialises the course module and the exam, QA, evaluation, share and coin-certificate modules
 * for one backend environment, tears them down again, and opens the course screens. Every
 * course-study launch goes through getCourseIntent, which builds four tabs and a study
 * configuration and packs them into an Intent. That Intent is then either started directly or
 * wrapped in a PageWrapper for a component framework. goPage and getPage turn a PageUri page name
 * into a launch or a wrapper. onInit is meant to run before afterInit, and destroyinitECourse
 * releases the helpers they set up.
 */
package com.nd.hy.android.course.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.nd.ele.android.coin.certificate.main.config.CoinCertificatePlatformConfig;
import com.nd.ele.android.coin.certificate.main.helper.CoinCertificatePlatformHelper;
import com.nd.hy.android.course.CourseHermesAppHelper;
import com.nd.hy.android.course.CourseRequestInterceptor;
import com.nd.hy.android.course.R;
import com.nd.hy.android.course.activity.CourseDownloadActivity;
import com.nd.hy.android.course.activity.CourseListActivity;
import com.nd.hy.android.course.config.Platform;
import com.nd.hy.android.course.config.PlatformImpl;
import com.nd.hy.android.course.fragment.CourseExamFragment;
import com.nd.hy.android.course.fragment.CourseInfoFragment;
import com.nd.hy.android.ele.evaluation.config.EleEvaluationConfig;
import com.nd.hy.android.ele.exam.ExamPlatformHelper;
import com.nd.hy.android.ele.exam.data.config.ExamPlatform;
import com.nd.hy.android.elearning.course.data.EleCourseClient;
import com.nd.hy.android.elearning.course.data.config.CoursePlatform;
import com.nd.hy.android.elearning.course.data.config.EleCoursePlatform;
import com.nd.hy.android.error.log.ErrorLog;
import com.nd.hy.android.frame.ElearningConfigs;
import com.nd.hy.android.platform.course.core.views.CourseStudyActivity;
import com.nd.hy.android.platform.course.core.views.CourseStudyConfiguration;
import com.nd.hy.android.platform.course.core.views.common.StudyTabItem;
import com.nd.hy.android.platform.course.core.views.content.StudyContentFragment;
import com.nd.hy.android.sdp.qa.config.EleQaConfig;
import com.nd.hy.android.sdp.qa.view.qa.QaFragment;
import com.nd.hy.android.share.EleShareAppHelper;
import com.nd.sdp.android.uc.client.UcUrlConnectionClient;
import com.nd.sdp.ele.android.download.core.DownloadManager;
import com.nd.sdp.ele.android.video.engine.model.ScaleType;
import com.nd.smartcan.appfactory.component.ComponentBase;
import com.nd.smartcan.appfactory.keying.ProtocolConstant;
import com.nd.smartcan.appfactory.vm.PageUri;
import com.nd.smartcan.appfactory.vm.PageWrapper;
import com.nd.smartcan.frame.util.AppContextUtils;
import com.squareup.okhttp.OkHttpClient;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import org.parceler.Parcels;

public class CourseLaunchUtil {

    /**
     * Static state shared by every caller, written by afterInit or setComponentUrlBase and read
     * back through getComponentUrlBase.
     */
    private static String mComponentUrlBase = "";

    //page name
    public static final String PAGE_NAME_COURSE = "ecourse";

    public static final String PAGE_NAME_COURSE_LIST = "courselist";

    /**
     * goPage accepts all three page names, but getPage builds wrappers only for the course and
     * course-list pages.
     */
    public static final String PAGE_NAME_ALL_DOWNLOAD_LIST = "alldownloadlist";

    //component property name
    public static final String PAGE_PARAM_COURSE_ID = "courseId";

    /**
     * 初始化课程模块
     *
     * @param context
     * @param environment 默认RELEASE环境
     */
    public static void onInit(Context context, ProtocolConstant.ENV_TYPE environment) {
        // Each sub-module gets the same environment value, so they all point at the same backend
        // tier.
        ElearningConfigs.init(environment);
        CourseHermesAppHelper.initBuild(context);
        EleQaConfig.getInstance().init(environment);
        EleEvaluationConfig.getInstance().init(environment);
        ExamPlatform platform = new ExamPlatform.Builder().setEnvironment(environment).build();
        ExamPlatformHelper.onInit(context, platform);
        EleShareAppHelper.getInstance().init(context, environment);
        // Picks the course client platform and the error-log upload URL for this environment. The
        // user id and nickname are read here, so the error log keeps the user who was logged in at
        // this moment.
        initEnvironment(context, environment);// 设置环境变量
        CoinCertificatePlatformConfig coinCertificatePlatformConfig = new CoinCertificatePlatformConfig.Builder().setEnvironment(environment).build();
        CoinCertificatePlatformHelper.getInstance().onInit(context, coinCertificatePlatformConfig);
    }

    /**
     * Second phase for the share, exam and coin-certificate helpers started in onInit, so call it
     * only after onInit has run.
     */
    public static void afterInit(Context context, ProtocolConstant.ENV_TYPE environment, String url) {
        EleShareAppHelper.getInstance().afterInit();
        ExamPlatformHelper.afterInit();
        CoinCertificatePlatformHelper.getInstance().afterInit();
        mComponentUrlBase = url;
    }

    /**
     * Shuts down the download manager, exam and coin-certificate helpers, and recycles the helper
     * initialised at the start of onInit.
     */
    public static void destroyinitECourse() {
        DownloadManager.getInstance().finish();
        ExamPlatformHelper.onDestroy();
        CoinCertificatePlatformHelper.getInstance().onDestroy();
        CourseHermesAppHelper.recycle();
    }

    /**
     * 启动下载页面
     *
     * @param context
     */
    public static void startDownloadActivity(Context context) {
        Intent intent = new Intent(context, CourseDownloadActivity.class);
        startActivity(context, intent);
    }

    /**
     * 启动课程列表页面
     *
     * @param context
     */
    public static void startCourseListActivity(Context context) {
        Intent intent = new Intent(context, CourseListActivity.class);
        startActivity(context, intent);
    }

    /**
     * 启动课程页
     *
     * @param context
     * @param courseId
     */
    public static void startCourseStudyActivity(Context context, String courseId) {
        // Shorthand for no resource and no auto play, so getCourseIntent leaves the default tab
        // selection to the builder.
        startCourseStudyActivity(context, courseId, null, false);
    }

    /**
     * 启动课程页
     *
     * @param context
     * @param courseId
     * @param autoPlay 是否自动播放
     */
    public static void startCourseStudyActivity(Context context, String courseId, boolean autoPlay) {
        startCourseStudyActivity(context, courseId, null, autoPlay);
    }

    /**
     * 启动课程页,默认自动播放
     *
     * @param context
     * @param courseId
     * @param resourceId 资源id
     */
    public static void startCourseStudyActivity(Context context, String courseId, String resourceId) {
        // Supplying a resource id turns auto play on by default, and the content tab opens first.
        startCourseStudyActivity(context, courseId, resourceId, true);
    }

    /**
     * 启动课程页
     *
     * @param context
     * @param courseId
     * @param resourceId 资源id
     * @param autoPlay   是否自动播放
     */
    public static void startCourseStudyActivity(Context context, String courseId, String resourceId, boolean autoPlay) {
        Intent intent = new Intent(context, CourseStudyActivity.class);
        // Direct launches pass isCanBack as true, so the configured back icon stays in place.
        startActivity(context, getCourseIntent(courseId, resourceId, autoPlay, intent, true));
    }

    /**
     * 非 Activity 的 context 启动页面需要新任务标志
     */
    private static void startActivity(Context context, Intent intent) {
        // An Activity context keeps the new screen in the caller's task. Any other context, such
        // as an application context, needs a new task to start an activity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * 获取课程页面wrapper 可用于加入自己的组件框架中
     *
     * @param courseId
     * @param resourceId
     * @param autoPlay
     * @return
     */
    public static PageWrapper getCourseWrapper(String courseId, String resourceId, boolean autoPlay) {
        // The Intent has no target class of its own; the wrapper holds the class name. isCanBack
        // is false here, so only pages embedded through a wrapper get the custom back icon set to
        // 0.
        PageWrapper pageWrapper = new PageWrapper(CourseStudyActivity.class.getName());
        pageWrapper.setIntent(getCourseIntent(courseId, resourceId, autoPlay, new Intent(), false));
        return pageWrapper;
    }

    /**
     * 获取课程列表wrapper 可用于加入自己的组件框架中
     *
     * @return
     */
    public static PageWrapper getCourseListWrapper() {
        // No Intent or extras are attached, so the list page opens without parameters.
        PageWrapper pageWrapper = new PageWrapper(CourseListActivity.class.getName());
        return pageWrapper;
    }

    /**
     * UC登录时调用此方法，通知模块刷新
     */
    public static void onUcLogin() {
        MethodBrideUtil.refreshAfterLogin();
    }

    /**
     * UC登出时调用此方法，通知模块刷新
     */
    public static void onUcLogout() {
        // Logout first clears the shared config, then runs the same refresh as login, and also
        // pauses every running download.
        ElearningConfigs.logout();
        MethodBrideUtil.refreshAfterLogin();
        DownloadManager.getInstance().pauseAll();
    }

    /**
     * 封装Intent
     *
     * @param courseId
     * @param resourceId
     * @param autoPlay
     * @param intent
     * @param isCanBack  是否可回退
     * @return
     */
    private static Intent getCourseIntent(String courseId, String resourceId, boolean autoPlay, Intent intent, boolean isCanBack) {
        Bundle data = new Bundle();
        // The player area has a 16:9 ratio based on the window width. For example, a width of 1080
        // gives 1080 / 16 * 9 = 607.5, and the int cast truncates it to 607.
        int displayWidth = DimensUtil.getWindowWidth(AppContextUtils.getContext());
        int displayHeight = (int) ((double) displayWidth / 16.0 * 9.0);

        // Tabs are added in the order info, content, exam, then QA, and the whole list travels in
        // the extras.
        ArrayList<StudyTabItem> studyTabItems = new ArrayList<>();

        StudyTabItem infoTabItem = CourseInfoFragment.createTabItem(courseId);
        studyTabItems.add(infoTabItem);

        // The id of this content tab is used below as the default tab when a resource or auto play
        // is requested.
        StudyTabItem studyTabItem = StudyContentFragment.buildTabItem(R.string.course_str_job_course_tab_title, courseId, Collections.EMPTY_LIST, true);
        studyTabItems.add(studyTabItem);

        StudyTabItem examTabItem = CourseExamFragment.createTabItem(courseId);
        studyTabItems.add(examTabItem);

        StudyTabItem qaTabItem = buildQaTabItem();
        studyTabItems.add(qaTabItem);

        final CourseStudyConfiguration.Builder studyConfig = new CourseStudyConfiguration.Builder();
        studyConfig.setExpanderPluginPath("e_course_study_expand.xml");
        studyConfig.setCollapsingToolbarHeight(displayHeight);
        studyConfig.setFullScreenType(2);
        studyConfig.setScaleTypePlayer(ScaleType.FitFill);
        // Set to the tab count, which is 4 here.
        studyConfig.setOffscreenPageLimit(studyTabItems.size());
        studyConfig.setEnableSingleResource(true);
        studyConfig.setEnableReaderFitWidth(true);
        studyConfig.setVideoPluginPath("e_course_video_configuration.xml");
        studyConfig.setReaderPluginPath("e_course_reader_configuration.xml");

        // Only getCourseWrapper passes false.
        if (!isCanBack) {
            studyConfig.setCustomBackIcon(0);
        }

        data.putSerializable("courseId", courseId);
        // Both a non-empty resource id and auto play choose the content tab. auto_play is only
        // stored when it is true. Example: a null resourceId with autoPlay false stores neither
        // key and selects no tab.
        if (!TextUtils.isEmpty(resourceId)) {
            data.putString("resource_id", resourceId);
            studyConfig.setDefaultSelectedTabId(studyTabItem.getId());
        }
        if (autoPlay) {
            data.putBoolean("auto_play", autoPlay);
            studyConfig.setDefaultSelectedTabId(studyTabItem.getId());
        }

        // The configuration must be built before its intent flags can be read. It is stored as a
        // Serializable, while the tab list is wrapped with Parceler so it can go in as a
        // Parcelable.
        final CourseStudyConfiguration configuration = studyConfig.build();
        data.putSerializable("courseStudyConfiguration", configuration);
        data.putParcelable("studyTabItems", Parcels.wrap(studyTabItems));
        // Flags from the configuration are added only when non-zero, and they join any flags the
        // caller already set.
        if (configuration.getIntentFlags() != 0) {
            intent.addFlags(configuration.getIntentFlags());
        }
        // putExtras merges into the Intent that was passed in, so the caller's own Intent object
        // is changed and returned.
        intent.putExtras(data);
        return intent;
    }

    /**
     * 根据环境变量初始化请求url
     *
     * @param context
     * @param environment
     */

    private static void initEnvironment(Context context, ProtocolConstant.ENV_TYPE environment) {
        // Any environment not listed in the switch falls back to these RELEASE defaults. A null
        // environment throws a NullPointerException at the switch, because Java switches on an
        // enum by calling ordinal().
        Platform _platform = PlatformImpl.RELEASE;
        CoursePlatform platform = EleCoursePlatform.RELEASE;

        // The three test-like environments share TEST, and UNKNOWN is treated the same as the
        // formal ones.
        switch (environment) {
            case DEV:
                _platform = PlatformImpl.DEV;
                platform = EleCoursePlatform.DEV;
                break;
            case TEST:
            case INTEGRATION:
            case PRESSUER_TEST:
                _platform = PlatformImpl.TEST;
                platform = EleCoursePlatform.TEST;

                break;
            case UNKNOWN:
            case FORMAL:
            case FORMAL_B:
                _platform = PlatformImpl.RELEASE;
                platform =  EleCoursePlatform.RELEASE;
                break;
            case PRE_FORMAL:
                _platform = PlatformImpl.PRE_FORMAL;
                platform = EleCoursePlatform.PRE_FORMAL;

                break;
            case AWS:
                _platform = PlatformImpl.AWS;
                platform =  EleCoursePlatform.AWS;

                break;
            case PARTY_HOME:
                _platform = PlatformImpl.DYEJIA;
                platform = EleCoursePlatform.DYEJIA;
                break;


        }

        // The course data client gets the chosen platform, a UC connection client and the module's
        // request interceptor.
        EleCourseClient.init(context, platform, new UcUrlConnectionClient(),new CourseRequestInterceptor());
        // Video errors go to the upload URL of the platform chosen by the switch above.
        ErrorLog.getInstance().init("", _platform.getVideoErrorUploadUrl(), 0,
                UCManagerUtil.getUserId(),
                UCManagerUtil.getNickName());
    }
    /**
     * Builds an OkHttp client with a 30-second connect timeout and 40-second read and write
     * timeouts.
     */
    private static OkHttpClient generateDefaultOkHttp() {

        OkHttpClient client = new OkHttpClient();
        client.setConnectTimeout(30000, TimeUnit.MILLISECONDS);
        client.setReadTimeout(40000, TimeUnit.MILLISECONDS);
        client.setWriteTimeout(40000, TimeUnit.MILLISECONDS);
        return client;
    }

    private static StudyTabItem buildQaTabItem() {
        // Unlike the other tabs, this one gets no course id, and autoShow is false.
        StudyTabItem tabItem = new StudyTabItem();
        tabItem.setAutoShow(false);
        tabItem.setFragmentClazz(QaFragment.class);
        tabItem.setTitleResId(R.string.course_questions_answers);
        return tabItem;
    }

    /**
     * 页面跳转
     *
     * @param context
     * @param pageUri 包含跳转页面名字和参数
     *                demo页面测试用例：
     *                ecoursetest://ecourse?courseId=74864A21-E8A0-4C71-B990-013BB45780E3&resource_id=7C3E49CF-63C9-4C77-B991-0FEA2BFF659E&auto_play=true
     *                courselist
     *                alldownloadlist
     * @return true: 调用完成 false : pageName错误，跳转失败
     */
    public static boolean goPage(Context context, PageUri pageUri) {
        // Page names must match exactly, case included. An unknown name starts nothing and returns
        // false.
        String pageName = pageUri.getPageName();
        if (pageName.equals(PAGE_NAME_COURSE)) {
            goCoursePage(context, pageUri);
            return true;
        } else if (pageName.equals(PAGE_NAME_COURSE_LIST)) {
            startCourseListActivity(context);
            return true;
        } else if (pageName.equals(PAGE_NAME_ALL_DOWNLOAD_LIST)) {
            startDownloadActivity(context);
            return true;
        }

        return false;
    }

    /**
     * 课程主页跳转，主要提供给动态能力平台调用
     *
     * @param pageUri
     * @return PageWrapper  页面包装器 具体使用参照动态能力平台SDK
     */
    public static PageWrapper getPage(Context context, PageUri pageUri, ComponentBase component) {

        PageWrapper pageWrapper = null;

        String pageName = pageUri.getPageName();
        if (pageName.equals(PAGE_NAME_COURSE)) {
            // Unlike goCoursePage, auto_play is parsed directly here. If it is missing,
            // Boolean.valueOf(null) gives false even when a resource_id is present.
            String courseId = pageUri.getParamHaveURLDecoder(PAGE_PARAM_COURSE_ID);
            String resourceId = pageUri.getParamHaveURLDecoder("resource_id");
            boolean autoPlay = Boolean.valueOf(pageUri.getParamHaveURLDecoder("auto_play"));
            pageWrapper = getCourseWrapper(courseId, resourceId, autoPlay);
        } else if (pageName.equals(PAGE_NAME_COURSE_LIST)) {
            // alldownloadlist and unknown names fall through and return null.
            pageWrapper = getCourseListWrapper();
        }

        return pageWrapper;
    }

    private static void goCoursePage(Context context, PageUri pageUri) {
        String courseId = pageUri.getParamHaveURLDecoder("courseId");
        String resource_id = pageUri.getParamHaveURLDecoder("resource_id");

        String auto_play = pageUri.getParamHaveURLDecoder("auto_play");
        boolean isAutoPlay = false;
        // A resource with no auto_play means play it. Examples: resource_id set and auto_play
        // missing gives true; auto_play=false gives false; auto_play=TRUE gives true, because
        // Boolean.valueOf ignores case.
        if (!StringUtil.isEmpty(resource_id) && StringUtil.isEmpty(auto_play)) {
            isAutoPlay = true;
        } else {
            isAutoPlay = Boolean.valueOf(auto_play);
        }
        CourseLaunchUtil.startCourseStudyActivity(context, courseId, resource_id, isAutoPlay);

    }


    /**
     * Returns the value last stored by afterInit or setComponentUrlBase.
     */
    public static String getComponentUrlBase() {
        return mComponentUrlBase;
    }

    /**
     * Overwrites the value afterInit stored, for every caller.
     */
    public static void setComponentUrlBase(String url) {
        mComponentUrlBase = url;
    }
}
