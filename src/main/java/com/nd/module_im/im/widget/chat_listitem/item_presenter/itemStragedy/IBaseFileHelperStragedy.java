/*
 * Strategy for a file row's failed icon: what a tap does, plus a hook that receives the row's
 * current message.
 */
package com.nd.module_im.im.widget.chat_listitem.item_presenter.itemStragedy;

import android.support.annotation.NonNull;

import nd.sdp.android.im.sdk.im.message.ISDPMessage;

/**
 * 文件类行的失败图标：自己发的重发，收到的重新下载
 */
public interface IBaseFileHelperStragedy {
    void failedIconClick();

    void setMessage(@NonNull ISDPMessage message);
}
