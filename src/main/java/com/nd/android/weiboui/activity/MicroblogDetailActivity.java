/*
 * Loads one microblog by the id in its intent and shows its author, HTML content, attachments and
 * comments. The background task returns either the microblog or the DaoException, and
 * onPostExecute tells them apart with instanceof. The comment button opens
 * MicroblogCommentActivity for a new comment, and a comment row opens it for a reply. A successful
 * result from it is handed to the post service. A local ACTION_COMMENT_SENT broadcast triggers a
 * full reload, so new comments appear after sending. The receiver is registered in onCreate and
 * unregistered in onDestroy.
 */
package com.nd.android.weiboui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.android.weibo.MicroblogManager;
import com.nd.android.weibo.bean.microblog.MicroblogComment;
import com.nd.android.weiboui.R;
import com.nd.android.weiboui.bean.MicroblogInfoExt;
import com.nd.android.weiboui.bean.PostParam;
import com.nd.android.weiboui.task.WbAsyncTask;
import com.nd.android.weiboui.utils.common.ToastUtils;
import com.nd.android.weiboui.utils.weibo.WeiboActivityUtils;
import com.nd.android.weiboui.widget.weibo.viewHolder.MicroblogMultiMediaHolder;
import com.nd.smartcan.frame.exception.DaoException;

/**
 * 微博详情：正文、附件（单张GIF直接播放）、评论；评论和回复由详情页发送
 */
public class MicroblogDetailActivity extends WeiboBaseActivity {

    public static final String EXTRA_ID = "mblog_id";
    /**
     * Used as the composer's request code and also passed to the media holder; onActivityResult
     * handles only this value.
     */
    private static final int REQUEST_COMMENT = 1;

    private MicroblogMultiMediaHolder mMediaHolder;
    /**
     * Null until the first successful load; openComposer does nothing while it is null, and show
     * uses it to tell the first render from reloads.
     */
    private MicroblogInfoExt mMicroblog;

    /**
     * Each comment-sent broadcast received while the activity exists fetches the whole microblog
     * again.
     */
    private final BroadcastReceiver mCommentSent = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            load();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.weibo_activity_detail);
        setToolbar(R.string.weibo_detail);
        mMediaHolder = new MicroblogMultiMediaHolder(this, findViewById(R.id.svDetail), true, REQUEST_COMMENT);
        findViewById(R.id.btnComment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openComposer(null, null);
            }
        });
        LocalBroadcastManager.getInstance(this).registerReceiver(mCommentSent,
                new IntentFilter(WeiboActivityUtils.ACTION_COMMENT_SENT));
        load();
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate so the receiver does not outlive the activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mCommentSent);
        super.onDestroy();
    }

    private void openComposer(String commentId, String text) {
        if (mMicroblog != null) {
            // Null id and text start a top-level comment, while a reply passes the comment's id
            // and a prefilled reply prefix.
            startActivityForResult(new Intent(this, MicroblogCommentActivity.class).putExtra("topicinfo", mMicroblog)
                    .putExtra("comment_id", commentId).putExtra("comment", text).putExtra("isFromOutside", true), REQUEST_COMMENT);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result that carries data is handled, so cancelled results change
        // nothing.
        if (requestCode == REQUEST_COMMENT && resultCode == RESULT_OK && data != null) {
            // When can_send is false, the no-network warning is shown and nothing is posted.
            if (data.getBooleanExtra("can_send", false)) {
                WeiboActivityUtils.startPostService(this, (PostParam) data.getSerializableExtra("postParam"), null);
            } else {
                ToastUtils.display(this, R.string.weibo_net_warn_no_network);
            }
        }
    }

    private void load() {
        // The id is read again from the intent on each call, so every reload fetches the same
        // microblog.
        final String id = getIntent().getStringExtra(EXTRA_ID);
        WbAsyncTask.executeOnExecutor(new WbAsyncTask<Void, Void, Object>(this) {
            @Override
            protected Object doInBackground(Void... params) {
                try {
                    return MicroblogManager.INSTANCE.getMicroBlogService().getMicroblog(id, MicroblogInfoExt.class);
                } catch (DaoException e) {
                    // The exception is returned as the result so the UI thread can toast its
                    // message.
                    return e;
                }
            }

            @Override
            protected void onPostExecute(Object result) {
                super.onPostExecute(result);
                if (result instanceof DaoException) {
                    ToastUtils.display(MicroblogDetailActivity.this, ((DaoException) result).getMessage());
                } else {
                    show((MicroblogInfoExt) result);
                }
            }
        });
    }

    private void show(MicroblogInfoExt microblog) {
        // Taken before the field is overwritten, because after this line mMicroblog is no longer
        // null.
        boolean first = mMicroblog == null;
        mMicroblog = microblog;
        ((TextView) findViewById(R.id.tvName)).setText(microblog.userName);
        ((TextView) findViewById(R.id.tvContent)).setText(Html.fromHtml(microblog.content));
        ((TextView) findViewById(R.id.tvCommentTitle)).setText(getString(R.string.weibo_comment_count, microblog.comments.size()));
        // Attachments are bound only on the first render, so reloads after a comment refresh the
        // text and comments but leave the media views alone.
        if (first) {
            mMediaHolder.updateView(microblog);
        }
        LinearLayout comments = (LinearLayout) findViewById(R.id.llComments);
        // Rows are rebuilt from scratch on each render, so a reload does not duplicate comments.
        comments.removeAllViews();
        for (final MicroblogComment comment : microblog.comments) {
            TextView row = new TextView(this);
            row.setPadding(0, 12, 0, 12);
            // The user name is escaped so it shows as literal text, while the comment content is
            // parsed as HTML.
            row.setText(Html.fromHtml("<b>" + Html.escapeHtml(comment.userName) + "</b>: " + comment.content));
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The reply carries the comment's id, and its starting text is the reply
                    // prefix formatted with the user name.
                    openComposer(comment.id, getString(R.string.weibo_reply_prefix, comment.userName));
                }
            });
            comments.addView(row);
        }
    }
}
