/*
 * Hooks a voice row calls when playback starts and stops, so sent and received audio can differ.
 */
package com.nd.module_im.im.widget.chat_listitem.item_presenter.itemStragedy;

import android.content.Context;

import nd.sdp.android.im.sdk.im.message.ISDPMessage;

/**
 * 语音行播放开始、停止时自己发的与收到的不同处理
 */
public interface IAudioStragedy {
    void start(ISDPMessage message, Context context);

    void stop(Context context);
}
