/*
 * Base AsyncTask that can show a modal progress dialog with a spinner while it runs. A nonzero
 * message resource passed to the constructor turns the dialog on in onPreExecute, and
 * onPostExecute dismisses it if it is still showing. The dialog cannot be cancelled by the user.
 */
package com.nd.android.weiboui.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

/**
 * 微博异步任务：可带进度提示框
 */
public abstract class WbAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    protected Context mContext;
    private final int mProgressMsgRes;
    private ProgressDialog mProgressDialog;

    public WbAsyncTask(Context context) {
        this(context, 0);
    }

    public WbAsyncTask(Context context, int progressMsgRes) {
        mContext = context;
        mProgressMsgRes = progressMsgRes;
    }

    @SafeVarargs
    public static <P> void executeOnExecutor(WbAsyncTask<P, ?, ?> task, P... params) {
        // Runs on the shared thread pool so the task can run alongside others instead of queueing
        // on the default serial executor.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (mProgressMsgRes != 0) {
            mProgressDialog = ProgressDialog.show(mContext, null, mContext.getString(mProgressMsgRes), true, false);
        }
    }

    @Override
    protected void onPostExecute(Result result) {
        // Subclasses that override this must call super, or the dialog stays on screen.
        super.onPostExecute(result);
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }
}
