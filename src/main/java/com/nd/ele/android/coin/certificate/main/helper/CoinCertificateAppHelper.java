/*
 * Gives the module one shared BaseAppHelper, made on the first getInstance call and reused after
 * that. Both lifecycle hooks are empty, so any work it does on create or destroy comes from
 * BaseAppHelper.
 */
package com.nd.ele.android.coin.certificate.main.helper;

import com.nd.ele.android.coin.certificate.main.viewpresenter.base.BaseAppHelper;

/**
 * 应用模块内部帮助类
 */
public class CoinCertificateAppHelper extends BaseAppHelper {
    public static CoinCertificateAppHelper mInstance;

    public static CoinCertificateAppHelper getInstance() {
        if(mInstance == null) {
            synchronized(CoinCertificateAppHelper.class) {
                if(mInstance == null) {
                    mInstance = new CoinCertificateAppHelper();
                }
            }
        }
        return mInstance;
    }

    @Override
    protected void afterCreate() {}

    @Override
    protected void onDestroy() {}

}
