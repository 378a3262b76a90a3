// Stand-in for the e-learning search-tag SDK: the platform settings (server environment) a module
// gives the SDK at start.
package com.nd.hy.android.search.tag.config;

import com.nd.smartcan.appfactory.keying.ProtocolConstant;

public class EleSearchTagPlatform {

    private final ProtocolConstant.ENV_TYPE mEnvironment;

    private EleSearchTagPlatform(Builder builder) {
        mEnvironment = builder.mEnvironment;
    }

    public ProtocolConstant.ENV_TYPE getEnvironment() {
        return mEnvironment;
    }

    public static class Builder {
        private ProtocolConstant.ENV_TYPE mEnvironment;

        public Builder setEnvironment(ProtocolConstant.ENV_TYPE environment) {
            mEnvironment = environment;
            return this;
        }

        public EleSearchTagPlatform build() {
            return new EleSearchTagPlatform(this);
        }
    }
}
