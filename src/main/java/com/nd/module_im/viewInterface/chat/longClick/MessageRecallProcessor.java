/*
 * Single-instance tracker for one recall at a time: startRecall records the message's local id,
 * shows a progress dialog and pushes the message update to the conversation, and finishRecall
 * closes the dialog only when a returning message carries that same id. Both fields live in the
 * enum, so a second startRecall before finishing overwrites them.
 */
package com.nd.module_im.viewInterface.chat.longClick;

import android.app.Activity;
import android.app.ProgressDialog;

import com.nd.module_im.R;
import com.nd.module_im.common.utils.ActivityUtil;

import nd.sdp.android.im.sdk.im.conversation.Conversation;
import nd.sdp.android.im.sdk.im.message.ISDPMessage;

/**
 * 撤回消息：长按菜单发起撤回（显示进度），撤回结果回到聊天界面时结束
 */
public enum MessageRecallProcessor {
    INSTANCE;

    private ProgressDialog mDialog;
    /**
     * Local id of the message being recalled; compared in finishRecall and cleared together with
     * the dialog.
     */
    private String mRecallingId;

    /** 发起撤回；结果（成功、失败、超时）随撤回的消息回到聊天界面 */
    public void startRecall(Activity activity, Conversation conversation, ISDPMessage message) {
        mRecallingId = message.getLocalMsgID();
        mDialog = ActivityUtil.showProgressDialog(activity, null, null, activity.getString(R.string.im_chat_recalling));
        conversation.updateMessage(message);
    }

    /** 撤回的消息回来了：关掉进度 */
    public void finishRecall(Activity activity, ISDPMessage message) {
        // A message with another id or a null id, or one arriving while no dialog is tracked, is
        // ignored, so unrelated updates leave the progress showing.
        if (mDialog != null && message != null && message.getLocalMsgID() != null
                && message.getLocalMsgID().equals(mRecallingId)) {
            ActivityUtil.DismissDialog(mDialog, activity);
            mDialog = null;
            mRecallingId = null;
        }
    }
}
