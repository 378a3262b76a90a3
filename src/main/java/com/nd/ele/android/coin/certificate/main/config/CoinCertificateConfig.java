/*
 * Immutable description of the object a certificate is applied to, created through its Builder. It
 * carries the same three values that UseCoinCertificateParam sends. It is Serializable, so it can
 * travel inside an Intent or a Bundle. Any value whose setter is never called stays null.
 */
package com.nd.ele.android.coin.certificate.main.config;

import java.io.Serializable;

/**
 * 使用电子币凭证的对象配置：对象id、对象类型（如 "train"）、对象名称
 */
public class CoinCertificateConfig implements Serializable {

    private String mObjectId;
    private String mObjectType;
    private String mObjectName;

    /**
     * Copies the builder's values once, so changing the builder after build leaves an existing
     * config unchanged.
     */
    private CoinCertificateConfig(Builder builder) {
        mObjectId = builder.mObjectId;
        mObjectType = builder.mObjectType;
        mObjectName = builder.mObjectName;
    }

    public String getObjectId() {
        return mObjectId;
    }

    public String getObjectType() {
        return mObjectType;
    }

    public String getObjectName() {
        return mObjectName;
    }

    public static class Builder {
        private String mObjectId;
        private String mObjectType;
        private String mObjectName;

        public Builder setObjectId(String objectId) {
            mObjectId = objectId;
            return this;
        }

        public Builder setObjectType(String objectType) {
            mObjectType = objectType;
            return this;
        }

        public Builder setObjectName(String objectName) {
            mObjectName = objectName;
            return this;
        }

        public CoinCertificateConfig build() {
            return new CoinCertificateConfig(this);
        }
    }
}
