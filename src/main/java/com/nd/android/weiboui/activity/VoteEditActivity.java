package com.nd.android.weiboui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import com.nd.android.weibo.MicroblogManager;
import com.nd.android.weiboui.R;
import com.nd.android.weiboui.constant.VoteConfig;
import com.nd.android.weiboui.task.WbAsyncTask;
import com.nd.android.weiboui.utils.common.ToastUtils;
import com.nd.android.weiboui.widget.vote.VoteEditAdvanceView;
import com.nd.smartcan.frame.exception.DaoException;
import com.nd.weibo.GlobalSetting;

import java.text.SimpleDateFormat;

/**
 * 投票编辑：问题、两个选项和高级选项（单选/多选、截止时间），发布为一条广场微博
 */
public class VoteEditActivity extends WeiboBaseActivity {

    private VoteEditAdvanceView mAdvanceView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.weibo_activity_vote_edit);
        setToolbar(R.string.weibo_vote_new);
        mAdvanceView = (VoteEditAdvanceView) findViewById(R.id.voteAdvance);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(0, 1, 100, R.string.weibo_send).setIcon(R.drawable.general_top_icon_confirm)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != 1) {
            return super.onOptionsItemSelected(item);
        }
        long deadline = mAdvanceView.getDeadLine();
        final String content = getString(R.string.weibo_vote_content, text(R.id.etQuestion), text(R.id.etOption1),
                text(R.id.etOption2), getString(mAdvanceView.getVoteType() == 0 ? R.string.weibo_vote_single : R.string.weibo_vote_multi),
                deadline == VoteConfig.DEF_DEADLINE_VALUE ? getString(R.string.weibo_vote_deadline_default)
                        : new SimpleDateFormat("yyyy-MM-dd HH:mm").format(deadline));
        WbAsyncTask.executeOnExecutor(new WbAsyncTask<Void, Void, String>(this, R.string.weibo_wait) {
            @Override
            protected String doInBackground(Void... params) {
                try {
                    MicroblogManager.INSTANCE.getMicroBlogService().createMicroblog(GlobalSetting.getUid(), content, "public");
                    return null;
                } catch (DaoException e) {
                    return e.getMessage();
                }
            }

            @Override
            protected void onPostExecute(String error) {
                super.onPostExecute(error);
                if (error != null) {
                    ToastUtils.display(VoteEditActivity.this, error);
                } else {
                    ToastUtils.display(VoteEditActivity.this, R.string.weibo_vote_sent);
                    finish();
                }
            }
        });
        return true;
    }

    private String text(int id) {
        String text = ((EditText) findViewById(id)).getText().toString().trim();
        return TextUtils.isEmpty(text) ? "-" : text;
    }
}
