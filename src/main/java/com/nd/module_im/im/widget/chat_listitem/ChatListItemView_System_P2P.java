/*
 * A system notice row in a one-to-one chat that extends the tip row with agree and refuse buttons
 * and a notice line. SystemP2PItemPresenter reads the system message and uses the View callbacks
 * to decide what shows: the buttons, the notice text and a progress dialog while a request is
 * pending. Both buttons send their click to the presenter. notifyData binds the same message again
 * so the presenter can redraw after a change.
 */
package com.nd.module_im.im.widget.chat_listitem;

import android.app.ProgressDialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.nd.module_im.R;
import com.nd.module_im.im.widget.chat_listitem.item_presenter.impl.SystemP2PItemPresenter;

import nd.sdp.android.im.sdk.im.message.ISDPMessage;
import nd.sdp.android.im.sdk.im.message.ISystemMessage;

/**
 * 单聊中的系统通知（好友请求、群邀请、入群申请）：通知文字，未处理时带同意、拒绝按钮，处理后显示结果
 */
public class ChatListItemView_System_P2P extends ChatListItemView_Tip implements SystemP2PItemPresenter.View {

    private final SystemP2PItemPresenter mPresenter = new SystemP2PItemPresenter(this);
    private final LinearLayout mOperation;
    private final android.widget.TextView mNotice;
    private ProgressDialog mDialog;

    public ChatListItemView_System_P2P(Context context) {
        super(context);
        mOperation = new LinearLayout(context);
        Button agree = new Button(context);
        agree.setId(R.id.tvAgree);
        agree.setText(R.string.im_chat_agree);
        Button refuse = new Button(context);
        refuse.setId(R.id.tvRefuse);
        refuse.setText(R.string.im_chat_refuse);
        OnClickListener click = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The clicked view goes to the presenter; the ids set above are how the two
                // buttons can be told apart.
                mPresenter.btnClick(v);
            }
        };
        agree.setOnClickListener(click);
        refuse.setOnClickListener(click);
        mOperation.addView(agree);
        mOperation.addView(refuse);
        mNotice = new android.widget.TextView(context);
        mNotice.setTextColor(0xFF616161);
        // The button row and the notice come after the tip row's time and text.
        addView(mOperation);
        addView(mNotice);
    }

    @Override
    public void setData(@NonNull ISDPMessage message) {
        super.setData(message);
        // Both are hidden on every bind so that a reused row does not keep the last state; the
        // presenter shows them again as needed.
        mOperation.setVisibility(GONE);
        mNotice.setVisibility(GONE);
        // Messages that are not system messages show only the tip.
        if (message instanceof ISystemMessage) {
            mPresenter.setMessage((ISystemMessage) message);
            mPresenter.setDataAndView(getContext());
        }
    }

    @Override
    public void toast(String text) {
        Toast.makeText(getContext(), text, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void pendingDialog() {
        // The dialog is kept so that cancelDialog can dismiss it.
        mDialog = ProgressDialog.show(getContext(), null, getContext().getString(R.string.im_chat_processing));
    }

    @Override
    public void cancelDialog() {
        if (mDialog != null) {
            mDialog.dismiss();
            // Nulled so that a second cancel does nothing.
            mDialog = null;
        }
    }

    @Override
    public void setOperationVisib(boolean visib) {
        mOperation.setVisibility(visib ? VISIBLE : GONE);
    }

    @Override
    public void setNoticeText(String text) {
        mNotice.setText(text);
    }

    @Override
    public void setNoticeText(@StringRes int resId) {
        mNotice.setText(resId);
    }

    @Override
    public void setNoticeVisib(boolean visib) {
        mNotice.setVisibility(visib ? VISIBLE : GONE);
    }

    @Override
    public void notifyData() {
        // Binds the current message again, which resets both parts and runs the presenter once
        // more.
        setData(getData());
    }
}
