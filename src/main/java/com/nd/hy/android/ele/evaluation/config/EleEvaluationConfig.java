/*
 * Process-wide settings for the evaluation module: the environment, the service base URL and the
 * host's business config, held in one eagerly created instance. init records the environment and
 * installs a fresh injection component. The other values are plain fields that the host may set at
 * any time.
 */
package com.nd.hy.android.ele.evaluation.config;

import com.nd.hy.android.ele.evaluation.view.inject.component.AppComponent;
import com.nd.hy.android.ele.evaluation.view.inject.component.DaggerAppComponent;
import com.nd.smartcan.appfactory.keying.ProtocolConstant;

/**
 * 评价组件全局配置：环境、评价服务地址、业务配置
 */
public class EleEvaluationConfig {

    private static final EleEvaluationConfig sInstance = new EleEvaluationConfig();

    private ProtocolConstant.ENV_TYPE mEnvironment;
    private String mBaseUrl;
    private IConfig mConfig;

    private EleEvaluationConfig() {
    }

    public static EleEvaluationConfig getInstance() {
        return sInstance;
    }

    /**
     * 初始化环境并建立依赖注入组件；数据层在首次注入时按当时的服务地址创建
     */
    public void init(ProtocolConstant.ENV_TYPE environment) {
        mEnvironment = environment;
        AppComponent.Instance.init(DaggerAppComponent.create());
    }

    public ProtocolConstant.ENV_TYPE getEnvironment() {
        return mEnvironment;
    }

    public void setBaseUrl(String baseUrl) {
        mBaseUrl = baseUrl;
    }

    public String getBaseUrl() {
        return mBaseUrl;
    }

    public void initConfig(IConfig config) {
        mConfig = config;
    }

    public IConfig getConfig() {
        return mConfig;
    }

    /**
     * With no config installed, every user may evaluate; otherwise the host config decides.
     */
    public boolean canUserEvaluate() {
        return mConfig == null || mConfig.canUserEvaluate();
    }
}
