/*
 * Handles a tap on the failure icon of a file message sent by the current user. setMessage must
 * run first, because failedIconClick reads the stored message. With no network, the click only
 * shows a toast. Otherwise the message is passed to addMessage of the conversation found by its
 * conversation id.
 */
package com.nd.module_im.im.widget.chat_listitem.item_presenter.itemStragedy;

import android.content.Context;
import android.support.annotation.NonNull;

import com.nd.module_im.R;
import com.nd.module_im.common.utils.ToastUtils;

import nd.sdp.android.im.core.utils.NetWorkUtils;
import nd.sdp.android.im.sdk._IMManager;
import nd.sdp.android.im.sdk.im.conversation.Conversation;
import nd.sdp.android.im.sdk.im.message.ISDPMessage;

/**
 * @Description:  文件类消息发送方的处理策略
 */
public class BaseFileHelpSendStragedy implements IBaseFileHelperStragedy {

    private Context mContext;
    private ISDPMessage mMessage;

    public BaseFileHelpSendStragedy(@NonNull  Context context){
        this.mContext = context;
    }

    /**
     * 发送失败的时候 重新发送失败的消息
     *
     */
    @Override
    public void failedIconClick() {

        // 网络连接不通时禁止再发送文件
        if(!NetWorkUtils.isNetworkAvailable(mContext)){

            ToastUtils.display(mContext, R.string.im_chat_connect_failuer_toast);

        }else{
            // 将消息重新交给会话处理
            Conversation conversation = _IMManager.instance.getConversation(mMessage.getConversationId());
            // If the manager has no conversation for that id, the click does nothing.
            if(conversation != null){
                conversation.addMessage(mMessage);
            }
        }

    }

    @Override
    public void setMessage(@NonNull ISDPMessage message){

        this.mMessage = message;

    }



}
