/*
 * Sets up and tears down the open courses module. initBuild creates a single static helper once,
 * then on every call runs init, which picks the data and search-tag platforms for the environment,
 * loads configs, and starts the course module and DBFlow. afterInit gives the course module its
 * cmp base address. The onInitialize override builds the Dagger components, and onDestroy tears
 * down search tags, app config and the course module.
 */
package com.nd.sdp.android.opencourses;

import android.content.Context;

import com.nd.hy.android.course.utils.CourseLaunchUtil;
import com.nd.hy.android.frame.ElearningConfigs;
import com.nd.hy.android.hermes.frame.HermesAppHelper;
import com.nd.hy.android.search.tag.config.EleSearchTagPlatform;
import com.nd.hy.android.search.tag.config.EleSearchTagPlatformHelper;
import com.nd.sdp.android.opencourses.common.AppFactoryConf;
import com.nd.sdp.android.opencourses.inject.component.DaggerProDataComponent;
import com.nd.sdp.android.opencourses.inject.component.DaggerProLibsComponent;
import com.nd.sdp.android.opencourses.inject.component.DataComponent;
import com.nd.sdp.android.opencourses.inject.component.LibsComponent;
import com.nd.sdp.android.opencourses.inject.module.DataLayerModule;
import com.nd.sdp.android.opencourses.protocol.OpenCoursesPlatfrom;
import com.nd.smartcan.appfactory.component.ComponentBase;
import com.nd.smartcan.appfactory.keying.ProtocolConstant;
import com.raizlabs.android.dbflow.config.FlowConfig;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.config.OpenCoursesGeneratedDatabaseHolder;

public class OpenCoursesInitHelper extends HermesAppHelper {

    private static OpenCoursesInitHelper helper;
    private static final String CMP = "cmp://";

    /**
     * Null until initBuild runs; onDestroyChannel and OpenCoursesComponent.onDestroy call destroy
     * on it without a check.
     */
    public static OpenCoursesInitHelper getHelper(){

        return helper;
    }


    public static void initBuild(Context ctx,ProtocolConstant.ENV_TYPE envType){

        // create runs only for the first helper; destroy does not clear the field, so after a
        // destroy later initBuild calls reuse the same helper and only rerun init.
        if (helper == null){
            helper = new OpenCoursesInitHelper();
            helper.create(ctx);
        }

        // Runs on every call, even when the helper already existed.
        init(ctx,envType);
    }

    public static void init(Context ctx,ProtocolConstant.ENV_TYPE envType){


        // 读取运行时环境
        readRuntime(ctx,envType);

        // 读取AppFactory配置
        readAppFactoryConfig(envType);

        CourseLaunchUtil.onInit(ctx,envType);

        // 数据库初始化
        initDBFlow(ctx);
    }

    /**
     * 组件初始化完成后，以组件配置id拼出的cmp地址初始化课程模块
     * @param ctx
     * @param envType
     * @param config
     */
    public static void afterInit(Context ctx, ProtocolConstant.ENV_TYPE envType,ComponentBase config){


        CourseLaunchUtil.afterInit(ctx,envType
                ,CMP + config.getComponentConfigBean().getConfigId() + "/");
    }

    private static void initDBFlow(Context ctx){

        // 初始化DBFlow
        final FlowConfig flowConfig = new FlowConfig.Builder(ctx).build();

        FlowManager.init(flowConfig);
        // Registers this module's generated database holder with DBFlow after the global init.
        FlowManager.initModule(OpenCoursesGeneratedDatabaseHolder.class);
    }

    @Override
    protected void onInitialize(Context ctx) {

        super.onInitialize(ctx);

          // Both components are built here and stored in their Instance holders.
          LibsComponent.Instance.init(DaggerProLibsComponent.builder().build());
          DataComponent.Instance.init(DaggerProDataComponent.builder().build());


    }


    @Override
    protected void afterCreate() {

        EleSearchTagPlatformHelper.afterInit();

    }

    @Override
    protected void onDestroy() {

        EleSearchTagPlatformHelper.onDestroy();
        AppFactoryConf.destory();
        CourseLaunchUtil.destroyinitECourse();

    }

    @Override
    public void destroy() {

        super.destroy();
    }


    private static void readAppFactoryConfig(ProtocolConstant.ENV_TYPE envType) {

        ElearningConfigs.init(envType);
        AppFactoryConf.build();

    }

    private static void readRuntime(Context ctx, ProtocolConstant.ENV_TYPE envType) {

        // 从AppFactory读取当前runtime环境
        if(envType.equals(ProtocolConstant.ENV_TYPE.PRE_FORMAL)){

            DataLayerModule.PLATFORM = OpenCoursesPlatfrom.PRE_FORMAL;
        }
        else if(envType.equals(ProtocolConstant.ENV_TYPE.FORMAL)){

            DataLayerModule.PLATFORM = OpenCoursesPlatfrom.FORMAL;
        }
        else if(envType.equals(ProtocolConstant.ENV_TYPE.DEV)){

            DataLayerModule.PLATFORM = OpenCoursesPlatfrom.DEV;
        }
        else if(envType.equals(ProtocolConstant.ENV_TYPE.TEST)){

            DataLayerModule.PLATFORM = OpenCoursesPlatfrom.TEST;
        }
        else{

            DataLayerModule.PLATFORM = OpenCoursesPlatfrom.FORMAL;
        }


        // The search tag platform gets the raw environment, not the mapped PLATFORM value.
        EleSearchTagPlatform platform = new EleSearchTagPlatform.Builder().setEnvironment(envType).build();
        EleSearchTagPlatformHelper.onInit(ctx,platform);
    }


}
