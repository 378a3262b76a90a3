/*
 * Creates the module's dependency injection component when the app helper initialises and exposes
 * the injected DataLayer.
 */
package com.nd.ele.android.coin.certificate.main.viewpresenter.base;

import android.content.Context;

import com.nd.ele.android.coin.certificate.data.service.DataLayer;
import com.nd.ele.android.coin.certificate.main.inject.component.DaggerProAppComponent;
import com.nd.ele.android.coin.certificate.main.inject.component.ProAppComponent;
import com.nd.hy.android.hermes.frame.HermesAppHelper;

import javax.inject.Inject;

/**
 * 应用模块帮助类基类：初始化时建立依赖注入组件（数据层取当前的 CoinCertificateDataConfig）
 */
public abstract class BaseAppHelper extends HermesAppHelper {

    @Inject
    DataLayer mDataLayer;

    public DataLayer getDataLayer() {
        return mDataLayer;
    }

    @Override
    protected void onInitialize(Context ctx) {
        super.onInitialize(ctx);
        ProAppComponent.Instance.init(DaggerProAppComponent.create());
        ProAppComponent.Instance.get().inject(this);
    }
}
