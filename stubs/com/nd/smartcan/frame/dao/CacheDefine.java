// Stand-in for the smartcan frame SDK's cache definitions: the listener of a cached data request.
package com.nd.smartcan.frame.dao;

import android.os.Handler;

public class CacheDefine {

    public interface IDataRetrieveListener<T> {
        void onCacheDataRetrieve(T data, boolean expire);

        void onServerDataRetrieve(T data);

        void done();

        void onException(Exception e);

        /** The handler the callbacks run on; null for the main thread. */
        Handler getCallBackLooperHandler();
    }
}
