/*
 * Holds the gateway base URL in a process-wide instance. A Builder creates the config and
 * setInstance publishes it. DataLayerModule then reads getBaseUrl from getInstance when it builds
 * the remote data source, so the instance must be set before that happens.
 */
package com.nd.ele.android.coin.certificate.data.config;

/**
 * 数据层配置：电子币凭证网关地址
 */
public class CoinCertificateDataConfig {

    /**
     * volatile so that a config published on one thread is seen by the others; it stays null until
     * setInstance is called.
     */
    private static volatile CoinCertificateDataConfig sInstance;

    private String mBaseUrl;

    private CoinCertificateDataConfig(Builder builder) {
        mBaseUrl = builder.mBaseUrl;
    }

    public static void setInstance(CoinCertificateDataConfig config) {
        sInstance = config;
    }

    public static CoinCertificateDataConfig getInstance() {
        return sInstance;
    }

    public String getBaseUrl() {
        return mBaseUrl;
    }

    public static class Builder {
        private String mBaseUrl;

        public Builder setBaseUrl(String baseUrl) {
            mBaseUrl = baseUrl;
            return this;
        }

        public CoinCertificateDataConfig build() {
            return new CoinCertificateDataConfig(this);
        }
    }
}
