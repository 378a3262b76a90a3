/*
 * Stores reach the REST client through BaseDataManager's static field, which is set only once a
 * manager is constructed.
 */
package com.nd.sdp.android.opencourses.service.impl;

import com.nd.sdp.android.opencourses.protocol.ClientApi;

public abstract class BaseOpenCourseStore<T> implements BaseStore<T> {

    protected ClientApi getClientApi() {
        return BaseDataManager.getApi();
    }
}
