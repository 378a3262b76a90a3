/*
 * Shows one group's details and lets the user join it. The gid comes from the intent. Once the
 * views are built, the presenter fetches the details and calls back setGroupName, setIntro,
 * setMemberCount and setRequestJoinPolicy. The join button stays disabled until a policy arrives.
 * A click puts it into a loading state and sends either a direct join or an application with the
 * typed message, and clearPending later restores the button from the stored policy and membership.
 */
package com.nd.module_im.group.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.module_im.R;
import com.nd.module_im.common.utils.ToastUtils;
import com.nd.module_im.group.exception.GroupExceptionUtil;
import com.nd.module_im.group.presenter.ISearchGroupDetailPresenter;
import com.nd.module_im.group.presenter.impl.SearchGroupDetailPresenterImpl;

import nd.sdp.android.im.sdk.group.enumConst.GroupJoinResult;

/**
 * 群详情：群名、介绍、人数；按群的加入方式直接加入、留言申请加入或不能加入
 */
public class SearchGroupDetailActivity extends AppCompatActivity implements ISearchGroupDetailPresenter.ISearchGroupDetailView {

    /**
     * Read as a long extra, so a missing extra gives gid 0.
     */
    public static final String KEY_GID = "gid";
    /** 加入方式：0 直接加入，1 申请后由群主审核，2 不允许加入 */
    private static final int POLICY_DIRECT = 0;
    private static final int POLICY_APPLY = 1;

    private ISearchGroupDetailPresenter mPresenter;
    private TextView mName;
    private TextView mIntro;
    private TextView mCount;
    private EditText mMsg;
    private Button mJoin;
    private long mGid;
    /**
     * -1 means no policy has been received yet, which makes clearPending do nothing.
     */
    private int mPolicy = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.im_chat_IMModuleTheme);
        super.onCreate(savedInstanceState);
        mGid = getIntent().getLongExtra(KEY_GID, 0);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        mName = text(root, R.id.im_group_detail_name);
        mName.setTextSize(20);
        mIntro = text(root, R.id.im_group_detail_intro);
        mCount = text(root, R.id.im_group_detail_count);
        mMsg = new EditText(this);
        mMsg.setId(R.id.im_group_detail_msg);
        mMsg.setHint(R.string.im_chat_apply_join_msg_hint);
        mMsg.setVisibility(View.GONE);
        root.addView(mMsg);
        mJoin = new Button(this);
        mJoin.setId(R.id.im_group_detail_join);
        // Stays disabled until setRequestJoinPolicy says the group can be joined.
        mJoin.setEnabled(false);
        mJoin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pending();
                if (mPolicy == POLICY_DIRECT) {
                    mPresenter.joinGroupDirect(mGid);
                } else {
                    mPresenter.applyJoinGroup(mGid, mMsg.getText().toString());
                }
            }
        });
        root.addView(mJoin);
        setContentView(root);
        // The presenter is created after all views exist because its callbacks write straight into
        // them.
        mPresenter = new SearchGroupDetailPresenterImpl(this);
        mPresenter.getGroupDetail(mGid);
    }

    private TextView text(LinearLayout root, int id) {
        TextView view = new TextView(this);
        view.setId(id);
        root.addView(view);
        return view;
    }

    @Override
    protected void onDestroy() {
        mPresenter.release();
        super.onDestroy();
    }

    @Override
    public void pending() {
        mJoin.setEnabled(false);
        mJoin.setText(R.string.im_chat_loading);
    }

    @Override
    public void clearPending() {
        if (mPolicy >= 0) {
            // The tag set by setRequestJoinPolicy is autoboxed through Boolean.valueOf, which
            // yields the Boolean.TRUE constant, so this identity check matches a member.
            setRequestJoinPolicy((int) mGid, mJoin.getTag() == Boolean.TRUE, mPolicy);
        }
    }

    @Override
    public void onGetGroupDetailError(Throwable e) {
        // The button stays disabled, since no policy was ever set.
        mJoin.setText(R.string.im_chat_group_detail_failed);
        ToastUtils.display(this, GroupExceptionUtil.getExceptionMessage(e, R.string.im_chat_group_detail_failed));
    }

    @Override
    public void setGroupName(String name) {
        mName.setText(name + " (" + mGid + ")");
    }

    @Override
    public void setRequestJoinPolicy(int gid, boolean isMyGroup, int policy) {
        mPolicy = policy;
        mJoin.setTag(isMyGroup);
        // The message box appears only for non-members of a group that requires an application.
        mMsg.setVisibility(!isMyGroup && policy == POLICY_APPLY ? View.VISIBLE : View.GONE);
        mJoin.setEnabled(!isMyGroup && (policy == POLICY_DIRECT || policy == POLICY_APPLY));
        // Members see is-mine with the button off. For others, policy 0 gives an enabled join
        // button, policy 1 an enabled apply button, and any other value a disabled not-allowed
        // label.
        mJoin.setText(isMyGroup ? R.string.im_chat_group_is_mine
                : policy == POLICY_DIRECT ? R.string.im_chat_join_group
                : policy == POLICY_APPLY ? R.string.im_chat_apply_join_group
                : R.string.im_chat_group_join_not_allowed);
    }

    @Override
    public void setIntro(String intro) {
        mIntro.setText(intro);
    }

    @Override
    public void setMemberCount(int count) {
        mCount.setText(getString(R.string.im_chat_group_member_count, count));
    }

    @Override
    public void setAvatar(int gid) {
    }

    @Override
    public void onJoinDirectResult(int gid, GroupJoinResult result) {
        showJoinResult(result);
    }

    @Override
    public void onJoinDirectError(Throwable e) {
        // Errors only show a toast; putting the button back is left to clearPending.
        ToastUtils.display(this, GroupExceptionUtil.getExceptionMessage(e, R.string.im_chat_group_join_failed));
    }

    @Override
    public void onApplyJoinResult(GroupJoinResult result) {
        showJoinResult(result);
    }

    @Override
    public void onApplyJoinError(Throwable e) {
        ToastUtils.display(this, GroupExceptionUtil.getExceptionMessage(e, R.string.im_chat_group_join_failed));
    }

    private void showJoinResult(GroupJoinResult result) {
        // Any result other than JOINED or WAIT_FOR_APPROVAL is shown as not allowed.
        ToastUtils.display(this, result == GroupJoinResult.JOINED ? R.string.im_chat_group_joined
                : result == GroupJoinResult.WAIT_FOR_APPROVAL ? R.string.im_chat_group_apply_sent
                : R.string.im_chat_group_join_not_allowed);
    }
}
