// Stand-in for the e-learning share SDK: its set-up (environment, ready flag).
package com.nd.hy.android.share;

import android.content.Context;

import com.nd.smartcan.appfactory.keying.ProtocolConstant;

public class EleShareAppHelper {

    private static final EleShareAppHelper INSTANCE = new EleShareAppHelper();

    private Context mContext;
    private ProtocolConstant.ENV_TYPE mEnvironment;
    private boolean mReady;

    public static EleShareAppHelper getInstance() {
        return INSTANCE;
    }

    public void init(Context context, ProtocolConstant.ENV_TYPE environment) {
        mContext = context.getApplicationContext();
        mEnvironment = environment;
    }

    public void afterInit() {
        mReady = mContext != null;
    }

    public boolean isReady() {
        return mReady;
    }

    public ProtocolConstant.ENV_TYPE getEnvironment() {
        return mEnvironment;
    }
}
