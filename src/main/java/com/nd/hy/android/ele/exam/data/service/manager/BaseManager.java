/*
 * Base class for the exam API managers. Its constructor asks ProDataComponent to inject mClientApi
 * and mLog, so subclasses can call getApi() as soon as construction has finished.
 */
package com.nd.hy.android.ele.exam.data.service.manager;

import com.nd.hy.android.ele.exam.data.inject.component.ProDataComponent;
import com.nd.hy.android.ele.exam.data.service.api.ClientApi;

import javax.inject.Inject;

import retrofit.RestAdapter;

public class BaseManager {

    @Inject
    ClientApi mClientApi;

    @Inject
    RestAdapter.Log mLog;

    public BaseManager() {
        ProDataComponent.Instance.get().inject(this);
    }

    protected ClientApi getApi() {
        return mClientApi;
    }
}
