// Stand-in for the e-learning Q&A SDK: its configuration (the server environment).
package com.nd.hy.android.sdp.qa.config;

import com.nd.smartcan.appfactory.keying.ProtocolConstant;

public class EleQaConfig {

    private static final EleQaConfig INSTANCE = new EleQaConfig();

    private ProtocolConstant.ENV_TYPE mEnvironment;

    public static EleQaConfig getInstance() {
        return INSTANCE;
    }

    public void init(ProtocolConstant.ENV_TYPE environment) {
        mEnvironment = environment;
    }

    public ProtocolConstant.ENV_TYPE getEnvironment() {
        return mEnvironment;
    }
}
