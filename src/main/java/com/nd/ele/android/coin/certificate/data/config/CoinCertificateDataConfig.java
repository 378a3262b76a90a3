package com.nd.ele.android.coin.certificate.data.config;

/**
 * 电子币凭证数据层配置：网关地址
 */
public class CoinCertificateDataConfig {

    private static CoinCertificateDataConfig sInstance;

    private String mBaseUrl;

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
            CoinCertificateDataConfig config = new CoinCertificateDataConfig();
            config.mBaseUrl = mBaseUrl;
            return config;
        }
    }
}
