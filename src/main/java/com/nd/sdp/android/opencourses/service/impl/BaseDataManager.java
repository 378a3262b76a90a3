/*
 * Base for data managers whose constructor injects the REST client and logger from DataComponent;
 * the client is static, so all instances share the latest injected one.
 */
package com.nd.sdp.android.opencourses.service.impl;

import com.nd.sdp.android.opencourses.inject.component.DataComponent;
import com.nd.sdp.android.opencourses.protocol.ClientApi;

import javax.inject.Inject;

import retrofit.RestAdapter;

public class BaseDataManager {
    @Inject
    public static ClientApi mApi;

    @Inject
    public RestAdapter.Log mLog;

    public BaseDataManager() {
        DataComponent.Instance.get().inject(this);
    }

    public static ClientApi getApi(){
        return mApi;
    }


    public void log(String msg){
        mLog.log(msg);
    }
}
