/*
 * Helpers for the microblog screens: a guest login prompt, launching the chooser for @ users or
 * topics, and sending a comment in the background. startPostService creates the comment on a
 * worker thread. Back on the main thread it shows a success or failure toast and, when the param
 * asks for it, sends ACTION_COMMENT_SENT through the local broadcast manager with the microblog
 * id.
 */
package com.nd.android.weiboui.utils.weibo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.nd.android.weibo.MicroblogManager;
import com.nd.android.weiboui.R;
import com.nd.android.weiboui.activity.ChooseListActivity;
import com.nd.android.weiboui.bean.AttachInfo;
import com.nd.android.weiboui.bean.PostParam;
import com.nd.android.weiboui.utils.common.ToastUtils;
import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.frame.exception.DaoException;
import com.nd.weibo.GlobalSetting;

import java.util.ArrayList;

public class WeiboActivityUtils {

    /** 评论发送成功后的广播（本地），extra mblog_id */
    public static final String ACTION_COMMENT_SENT = "weibo_comment_sent";

    /** 游客：提示并打开登录页 */
    public static void handleGuestClick(Activity activity) {
        ToastUtils.display(activity, R.string.weibo_guest_login_first);
        AppFactory.instance().goPage(activity, "cmp://com.nd.sdp.uc_component/login");
    }

    public static void startAtChooseActivityForResult(Activity activity, int requestCode) {
        // Both choosers use ChooseListActivity and differ only in the mode extra; the result comes
        // back to the caller's onActivityResult with the given request code.
        activity.startActivityForResult(new Intent(activity, ChooseListActivity.class)
                .putExtra(ChooseListActivity.EXTRA_MODE, ChooseListActivity.MODE_AT), requestCode);
    }

    public static void toSelectTopicActivity(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, ChooseListActivity.class)
                .putExtra(ChooseListActivity.EXTRA_MODE, ChooseListActivity.MODE_TOPIC), requestCode);
    }

    /**
     * 后台发送评论（postType 2）；附件（发微博时用）此处不上传
     */
    public static void startPostService(Context context, final PostParam param, ArrayList<AttachInfo> attachs) {
        // The application context is kept because the toasts run after the thread finishes,
        // possibly after the calling activity has closed.
        final Context appContext = context.getApplicationContext();
        // A main-looper handler is needed because toasts and the broadcast must run on the UI
        // thread, not the worker.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread("weibo-post") {
            @Override
            public void run() {
                String error = null;
                try {
                    // The attachment list is not used; only the microblog id, the current uid and
                    // the content are sent.
                    MicroblogManager.INSTANCE.getMicroBlogService().createComment(param.getMicroblogId(),
                            GlobalSetting.getUid(), param.getContent(), null);
                } catch (DaoException e) {
                    // Only DaoException is caught; its message becomes the text of the failure
                    // toast.
                    error = e.getMessage();
                }
                // A final copy is needed so the anonymous Runnable can read the result.
                final String message = error;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (message != null) {
                            ToastUtils.display(appContext, appContext.getString(R.string.weibo_comment_send_fail, message));
                            // A failure returns before the broadcast, so listeners hear only about
                            // sent comments.
                            return;
                        }
                        ToastUtils.display(appContext, R.string.weibo_comment_send_success);
                        if (param.isNeedCommentBroadcast()) {
                            LocalBroadcastManager.getInstance(appContext).sendBroadcast(
                                    new Intent(ACTION_COMMENT_SENT).putExtra("mblog_id", param.getMicroblogId()));
                        }
                    }
                });
            }
        }.start();
    }
}
