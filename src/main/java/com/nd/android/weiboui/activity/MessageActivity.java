/*
 * Shows the user's at-mentions, comments and praises under three tabs, and reloads one shared list
 * whenever a tab is chosen. KINDS, the tab view ids and the position passed to show line up by
 * index, so tab 0 fetches "at". Each load runs in the background and turns every message into a
 * row of sender name, colon and plain text. A sequence counter makes results from a tab the user
 * has already left get thrown away.
 */
package com.nd.android.weiboui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.nd.android.weibo.MicroblogManager;
import com.nd.android.weibo.bean.microblog.MicroblogMessage;
import com.nd.android.weiboui.R;
import com.nd.android.weiboui.task.WbAsyncTask;
import com.nd.android.weiboui.widget.msg.XYMessageTopView;
import com.nd.smartcan.frame.exception.DaoException;
import com.nd.weibo.GlobalSetting;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息：@我的、评论、赞
 */
public class MessageActivity extends WeiboBaseActivity {

    /**
     * Kind strings sent to the service, in the same order as the tab views set up in onCreate.
     */
    private static final String[] KINDS = {"at", "comment", "praise"};
    private XYMessageTopView mTopView;
    /**
     * Increased by every show call; only the task that holds the latest value may update the list.
     */
    private int mShowSeq;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.weibo_activity_message);
        setToolbar(R.string.weibo_message);
        mTopView = new XYMessageTopView(this);
        mTopView.initComponent(R.id.vsTopMessage);
        int[] tabs = {R.id.rlTopAt, R.id.rlTopCmt, R.id.rlTopPraise};
        for (int i = 0; i < tabs.length; i++) {
            // Copied to a final local so each listener keeps its own tab index.
            final int position = i;
            findViewById(tabs[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    show(position);
                }
            });
        }
        show(0);
    }

    private void show(final int position) {
        mTopView.setTopMessageStatus(position);
        final int seq = ++mShowSeq;
        final ListView list = (ListView) findViewById(R.id.lvMicroblog);
        final TextView empty = (TextView) findViewById(R.id.tvEmpty);
        list.setEmptyView(empty);
        // Clearing the adapter first makes the empty view, with its loading text, appear while the
        // new tab loads.
        list.setAdapter(null);
        empty.setText(R.string.weibo_loading);
        WbAsyncTask.executeOnExecutor(new WbAsyncTask<Void, Void, List<String>>(this) {
            @Override
            protected List<String> doInBackground(Void... params) {
                try {
                    List<String> rows = new ArrayList<>();
                    for (MicroblogMessage m : MicroblogManager.INSTANCE.getMicroBlogService()
                            .getMessages(GlobalSetting.getUid(), KINDS[position])) {
                        // Html.fromHtml strips the markup into a Spanned, and string concatenation
                        // keeps only its text, so styling is dropped.
                        rows.add(m.fromName + ": " + android.text.Html.fromHtml(m.text));
                    }
                    return rows;
                } catch (DaoException e) {
                    return null;
                }
            }

            @Override
            protected void onPostExecute(List<String> rows) {
                super.onPostExecute(rows);
                // Example: tapping comments and then praises gives seq 2 and 3, and if the
                // comments result arrives last, 2 != 3 so it is ignored.
                if (seq != mShowSeq) {
                    return;
                }
                // Null shows the failure text, and otherwise the no-messages text is set, which
                // appears only if the new list is empty.
                empty.setText(rows == null ? R.string.weibo_load_fail : R.string.weibo_message_empty);
                if (rows != null) {
                    list.setAdapter(new ArrayAdapter<>(MessageActivity.this, android.R.layout.simple_list_item_1, rows));
                }
            }
        });
    }
}
