// Stand-in for the hy commons helper com.nd.hy.android.commons.util.SafeAsyncTask: call() runs on a
// background thread; onSuccess or onException, then onFinally, run on the main thread.
package com.nd.hy.android.commons.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class SafeAsyncTask<ResultT> implements Callable<ResultT> {

    private static final ExecutorService sExecutor = Executors.newCachedThreadPool();
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    public void execute() {
        sExecutor.execute(new Runnable() {
            @Override
            public void run() {
                ResultT result = null;
                Exception error = null;
                try {
                    result = call();
                } catch (Exception e) {
                    error = e;
                }
                final ResultT r = result;
                final Exception ex = error;
                sMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (ex == null) {
                                onSuccess(r);
                            } else {
                                onException(ex);
                            }
                        } finally {
                            onFinally();
                        }
                    }
                });
            }
        });
    }

    protected void onSuccess(ResultT t) throws RuntimeException {
    }

    protected void onException(Exception e) throws RuntimeException {
        Ln.e(e);
    }

    protected void onFinally() throws RuntimeException {
    }
}
