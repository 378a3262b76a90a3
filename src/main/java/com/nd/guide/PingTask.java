/*
 * Checks off the UI thread whether a URL answers an HTTP GET with status 200, and reports the
 * result to an IPingListener. When built with an Activity, a cancelable spinner dialog is shown
 * while the request runs, and cancelling it reports false and cancels the task. The URL comes from
 * the constructor; the arguments passed to execute are ignored.
 */
package com.nd.guide;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;

public class PingTask extends AsyncTask<String, Void, Boolean> {

    /**
     * Stays null when the given context is not an Activity; then no dialog is shown and the
     * listener receives null as its context.
     */
    private Activity activity;
    private String url;
    private IPingListener listener;
    private ProgressDialog progressDialog;

    public PingTask(final Context context, final String url, final IPingListener listener) {
        if (context instanceof Activity) {
            this.activity = (Activity) context;
        }
        this.url = url;
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        if (activity != null) {
            // Indeterminate and cancelable, so pressing back runs the cancel listener below.
            progressDialog = ProgressDialog.show(activity, "", "", true, true);
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if (listener != null) {
                        listener.onResult(activity, false);
                    }
                    // A cancelled AsyncTask does not run onPostExecute, so onPostExecute does not
                    // report the result a second time.
                    PingTask.this.cancel(true);
                }
            });
        }
    }

    @Override
    protected Boolean doInBackground(String... params) {
        URL urlCon;
        HttpURLConnection conn = null;
        try {
            urlCon = new URL(url);
            conn = (HttpURLConnection) urlCon.openConnection();
            // Both waits are 15 seconds; a timeout throws, is caught below, and the method ends
            // with false.
            conn.setConnectTimeout(15 * 1000);
            conn.setReadTimeout(15 * 1000);
            conn.setRequestMethod("GET");
            // Only exactly 200 counts as reachable; any other code such as 204 or 404 gives false.
            if (conn.getResponseCode() == 200) {
                return true;
            } else {
                return false;
            }
        } catch (ProtocolException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs before either return value leaves the method, so the connection is closed on
            // success, failure and exception alike.
            if (conn != null) {
                conn.disconnect();
            }
        }
        return false; 
    }

    @Override
    protected void onPostExecute(Boolean value) {
        // The dialog is dismissed only while its activity is still alive.
        if (activity != null && !activity.isFinishing()) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }

        if (listener != null) {
            listener.onResult(activity, value);
        }
        // Drops the activity reference once the result has been delivered, so the finished task
        // does not keep it.
        activity = null;
    }

    public interface IPingListener {
        public void onResult(final Context context, final boolean result);
    }
}
