/*
 * Start-up settings for the coin certificate module: an environment and an optional gateway
 * address. They are set once through the Builder and read back through getters, and any value left
 * unset on the Builder comes back as null.
 */
package com.nd.ele.android.coin.certificate.main.config;

import com.nd.smartcan.appfactory.keying.ProtocolConstant;

/**
 * 电子币凭证组件初始化配置：环境，以及可选的网关地址（设置后优先于环境对应的地址）
 */
public class CoinCertificatePlatformConfig {

    private ProtocolConstant.ENV_TYPE mEnvironment;
    private String mBaseUrl;

    /**
     * Copies the builder once, so reusing the builder after build does not alter a config already
     * built.
     */
    private CoinCertificatePlatformConfig(Builder builder) {
        mEnvironment = builder.mEnvironment;
        mBaseUrl = builder.mBaseUrl;
    }

    public ProtocolConstant.ENV_TYPE getEnvironment() {
        return mEnvironment;
    }

    public String getBaseUrl() {
        return mBaseUrl;
    }

    public static class Builder {
        private ProtocolConstant.ENV_TYPE mEnvironment;
        private String mBaseUrl;

        public Builder setEnvironment(ProtocolConstant.ENV_TYPE environment) {
            mEnvironment = environment;
            return this;
        }

        public Builder setBaseUrl(String baseUrl) {
            mBaseUrl = baseUrl;
            return this;
        }

        public CoinCertificatePlatformConfig build() {
            return new CoinCertificatePlatformConfig(this);
        }
    }
}
