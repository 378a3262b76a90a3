// Stand-in for the smartcan frame SDK's page delegate: runs a cached command off the main thread,
// the cache first (when asked), then the server, and reports to the listener on its handler.
package com.nd.smartcan.frame.view;

import android.os.Handler;
import android.os.Looper;

import com.nd.smartcan.frame.command.CacheCommand;
import com.nd.smartcan.frame.dao.CacheDefine.IDataRetrieveListener;

public class PageDelegate {

    private final Object mOwner;

    public PageDelegate(Object owner) {
        mOwner = owner;
    }

    public <T> void postCommand(final CacheCommand<T> command, final IDataRetrieveListener<T> listener,
                                Object extra, final boolean useCache) {
        final Handler handler = listener.getCallBackLooperHandler() != null
                ? listener.getCallBackLooperHandler() : new Handler(Looper.getMainLooper());
        new Thread("PageDelegate-" + mOwner.getClass().getSimpleName()) {
            @Override
            public void run() {
                if (useCache) {
                    final T cache = command.getCacheData();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onCacheDataRetrieve(cache, true);
                        }
                    });
                }
                try {
                    final T data = command.execute();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onServerDataRetrieve(data);
                        }
                    });
                } catch (final Exception e) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onException(e);
                        }
                    });
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.done();
                    }
                });
            }
        }.start();
    }
}
