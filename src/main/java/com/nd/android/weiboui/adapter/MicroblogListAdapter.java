/*
 * List adapter that fetches a scope's microblogs in the background and shows each one with author,
 * HTML content, praise count, comment button and attachment grid. load attaches the adapter and
 * the empty view first, so the status texts show during the fetch. When the fetch ends, the new
 * list replaces the old one and the adapter is notified. The task's result is either the list or a
 * DaoException, told apart with instanceof. Each inflated row keeps its MicroblogMultiMediaHolder
 * as its view tag for reuse. Tapping a row opens the detail page by id, and the comment button
 * opens the comment composer with the whole microblog.
 */
package com.nd.android.weiboui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.nd.android.weibo.MicroblogManager;
import com.nd.android.weiboui.R;
import com.nd.android.weiboui.activity.MicroblogCommentActivity;
import com.nd.android.weiboui.activity.MicroblogDetailActivity;
import com.nd.android.weiboui.bean.MicroblogInfoExt;
import com.nd.android.weiboui.task.WbAsyncTask;
import com.nd.android.weiboui.utils.common.ToastUtils;
import com.nd.android.weiboui.widget.weibo.viewHolder.MicroblogMultiMediaHolder;
import com.nd.smartcan.frame.exception.DaoException;
import com.nd.weibo.GlobalSetting;

import java.util.ArrayList;
import java.util.List;

/**
 * 微博列表：作者、正文、附件九宫格、赞数和评论按钮（打开评论编辑）；点击打开详情
 */
public class MicroblogListAdapter extends BaseAdapter {

    /**
     * Request code passed to every row's media holder.
     */
    private static final int REQUEST_VIEW = 100;

    private final Activity mActivity;
    /**
     * When true, each name is prefixed with a 1-based rank.
     */
    private final boolean mShowRank;
    /**
     * Replaced as a whole by each successful load and never changed in place.
     */
    private List<MicroblogInfoExt> mMicroblogs = new ArrayList<>();

    public MicroblogListAdapter(Activity activity, boolean showRank) {
        mActivity = activity;
        mShowRank = showRank;
    }

    /** 后台读取微博列表；空列表或出错时显示在emptyView */
    public void load(final ListView listView, final TextView emptyView, final String scope, final int hotType,
                     final long startTime, final long endTime) {
        // Setting the adapter before the fetch shows the loading text at once, because the list is
        // still empty.
        listView.setAdapter(this);
        listView.setEmptyView(emptyView);
        emptyView.setText(R.string.weibo_loading);
        WbAsyncTask.executeOnExecutor(new WbAsyncTask<Void, Void, Object>(mActivity) {
            @Override
            protected Object doInBackground(Void... params) {
                try {
                    return MicroblogManager.INSTANCE.getMicroBlogService().getMicroblogList(GlobalSetting.getUid(),
                            scope, hotType, startTime, endTime, MicroblogInfoExt.class);
                } catch (DaoException e) {
                    return e;
                }
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void onPostExecute(Object result) {
                super.onPostExecute(result);
                if (result instanceof DaoException) {
                    // On failure the previous list stays, so the failure text shows only if that
                    // list was empty, and the message is also toasted.
                    emptyView.setText(R.string.weibo_load_fail);
                    ToastUtils.display(mActivity, ((DaoException) result).getMessage());
                    return;
                }
                // The unchecked cast relies on getMicroblogList returning a List of the class
                // passed to it.
                mMicroblogs = (List<MicroblogInfoExt>) result;
                emptyView.setText(R.string.weibo_list_empty);
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getCount() {
        return mMicroblogs.size();
    }

    @Override
    public MicroblogInfoExt getItem(int position) {
        return mMicroblogs.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions serve as ids, so ids change whenever the list is replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            row = LayoutInflater.from(mActivity).inflate(R.layout.weibo_item_microblog, parent, false);
            // The holder is created once per inflated row and found again through the tag when the
            // row is recycled.
            row.setTag(new MicroblogMultiMediaHolder(mActivity, row, false, REQUEST_VIEW));
        }
        // Example: with rank on, position 0 shows "1. " followed by the user name.
        final MicroblogInfoExt microblog = getItem(position);
        ((TextView) row.findViewById(R.id.tvName)).setText(mShowRank ? (position + 1) + ". " + microblog.userName : microblog.userName);
        ((TextView) row.findViewById(R.id.tvContent)).setText(Html.fromHtml(microblog.content));
        ((TextView) row.findViewById(R.id.tvPraise)).setText(mActivity.getString(R.string.weibo_praise_count, microblog.praiseCount));
        TextView comment = (TextView) row.findViewById(R.id.btnComment);
        comment.setText(mActivity.getString(R.string.weibo_comment_count, microblog.commentCount));
        // Listeners are set again on every bind, because a recycled row may still hold another
        // microblog's handlers.
        comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.startActivity(new Intent(mActivity, MicroblogCommentActivity.class).putExtra("topicinfo", microblog));
            }
        });
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.startActivity(new Intent(mActivity, MicroblogDetailActivity.class)
                        .putExtra(MicroblogDetailActivity.EXTRA_ID, microblog.getId()));
            }
        });
        ((MicroblogMultiMediaHolder) row.getTag()).updateView(microblog);
        return row;
    }
}
