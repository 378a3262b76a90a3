package com.nd.ele.android.coin.certificate.main.config;

import com.nd.smartcan.appfactory.keying.ProtocolConstant;

/**
 * 电子币凭证平台配置：运行环境
 */
public class CoinCertificatePlatformConfig {

    private ProtocolConstant.ENV_TYPE mEnvironment;

    public ProtocolConstant.ENV_TYPE getEnvironment() {
        return mEnvironment;
    }

    public static class Builder {
        private ProtocolConstant.ENV_TYPE mEnvironment;

        public Builder setEnvironment(ProtocolConstant.ENV_TYPE environment) {
            mEnvironment = environment;
            return this;
        }

        public CoinCertificatePlatformConfig build() {
            CoinCertificatePlatformConfig config = new CoinCertificatePlatformConfig();
            config.mEnvironment = mEnvironment;
            return config;
        }
    }
}
