/*
 * Contract for the shared parts of a chat row: the presenter binds a message, handles avatar taps
 * and quits, while the nested View shows progress, send failure and the sender's name.
 */
package com.nd.module_im.im.widget.chat_listitem.item_presenter;

import nd.sdp.android.im.sdk.im.message.ISDPMessage;

/**
 * 聊天行的公共部分（头像、名字、发送状态）的逻辑
 */
public interface IBaseItemPresenter {

    void setData(ISDPMessage message);

    void quit();

    void headClick(ISDPMessage message, android.view.View view);

    interface View {
        void setProgressBarVisibility(boolean visible);

        void setFailedSendVisibility(boolean visible);

        void setNameTextViewVisibility(boolean visible);

        void setName(String name);

        void quitView();
    }
}
