/*
 * Answers the platform's lifecycle and page callbacks for this module through one lazily made
 * shared instance. onInit keeps the context, installs the global data config and then creates the
 * shared app helper, and onDestroy destroys that same helper. receiveEvent and goPage do nothing,
 * so getPage is the only callback that resolves a page.
 */
package com.nd.ele.android.coin.certificate.main.helper;

import android.content.Context;

import com.nd.ele.android.coin.certificate.data.config.CoinCertificateDataConfig;
import com.nd.ele.android.coin.certificate.main.config.CoinCertificatePlatformConfig;
import com.nd.ele.android.coin.certificate.main.viewpresenter.sample.SampleCoinCertificateActivity;
import com.nd.hy.android.commons.util.Ln;
import com.nd.smartcan.appfactory.keying.ProtocolConstant;
import com.nd.smartcan.appfactory.nativejs.util.MapScriptable;
import com.nd.smartcan.appfactory.vm.PageUri;
import com.nd.smartcan.appfactory.vm.PageWrapper;

/**
 * VM层统一接口实现
 */
public class CoinCertificatePlatformHelper implements CoinCertificatePlatform {
    public static CoinCertificatePlatform mInstance;
    /**
     * Set only by onInit and handed to the app helper; it stays null until the platform calls
     * onInit.
     */
    public Context mContext;

    public static CoinCertificatePlatform getInstance() {
        if(mInstance == null) {
            synchronized(CoinCertificatePlatformHelper.class) {
                if(mInstance == null) {
                    mInstance = new CoinCertificatePlatformHelper();
                }
            }
        }
        return mInstance;
    }

    @Override
    public void onInit(Context context, CoinCertificatePlatformConfig coinCertificatePlatformConfig) {
        mContext = context;
        // The global data config is installed before the app helper is created. Its base URL is
        // the one the platform config sets, else the one of the chosen environment.
        CoinCertificateDataConfig coinCertificateDataConfig = new CoinCertificateDataConfig
                .Builder()
                .setBaseUrl(coinCertificatePlatformConfig.getBaseUrl() != null ? coinCertificatePlatformConfig.getBaseUrl()
                        : getBaseUrl(coinCertificatePlatformConfig.getEnvironment()))
                .build();
        CoinCertificateDataConfig.setInstance(coinCertificateDataConfig);
        CoinCertificateAppHelper.getInstance().create(mContext);
        Ln.d("success");
    }

    @Override
    public void afterInit() {
        Ln.d("success");
    }

    @Override
    public void onDestroy() {
        // getInstance returns the same helper that onInit created, so this tears down that
        // instance.
        CoinCertificateAppHelper.getInstance().destroy();
        Ln.d("success");
    }

    /**
     * Every event name and parameter map is ignored.
     */
    @Override
    public void receiveEvent(Context context, String s, MapScriptable mapScriptable) {
    }

    @Override
    public boolean goPage(Context context, PageUri pageUri) {
        // Always false, which the interface defines as the page address not existing.
        return false;
    }

    @Override
    public PageWrapper getPage(Context context, PageUri pageUri) {
        Ln.d("pageUri: " + pageUri.getPageUrl());
        // A URL holding the component id with page name "sample" gives a wrapper for the sample
        // activity class. Any other name, or a URL without the id, falls through to null, meaning
        // no such page.
        if (pageUri.getPageUrl().contains("com.nd.sdp.component.elearning-coin-certificate")) { //通过判断基础URL确定是本组件的页面
            switch (pageUri.getPageName()) {
                case "sample":
                    return new PageWrapper(SampleCoinCertificateActivity.class.getName());
            }
        }
        return null;
    }

    /**
     * Maps the environment to its gateway URL. DEV, TEST, PRE_FORMAL and FORMAL each set their own
     * URL, and an environment with no case keeps the starting value, which equals the TEST one.
     */
    private String getBaseUrl(ProtocolConstant.ENV_TYPE environment) {
        String baseUrl = "http://coin-certificate-gateway.debug.example";
        // 组装URL
        switch (environment) {
            case DEV:
                baseUrl = "http://coin-certificate-gateway.dev.example";
                break;
            case TEST:
                baseUrl = "http://coin-certificate-gateway.debug.example";
                break;
            case PRE_FORMAL:
                baseUrl = "http://coin-certificate-gateway.beta.example";
                break;
            case FORMAL:
                baseUrl = "http://coin-certificate-gateway.edu.example";
                break;
        }
        return baseUrl;
    }
}
