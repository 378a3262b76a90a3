/*
 * Voice-row behaviour for audio the user sent: start swaps the row's animation view to the playing
 * send drawable and stop swaps back to the still send icon, with no read marking as in the receive
 * case.
 */
package com.nd.module_im.im.widget.chat_listitem.item_presenter.itemStragedy;

import android.content.Context;

import com.nd.module_im.R;
import com.nd.module_im.im.widget.chat_listitem.item_presenter.impl.AudioPresenter;

import nd.sdp.android.im.sdk.im.message.ISDPMessage;

/**
 * 自己发的语音：播放时换成播放动画，停止时换回静止图标
 */
public class AudioSendStragedy implements IAudioStragedy {

    private final AudioPresenter.View mView;

    public AudioSendStragedy(AudioPresenter.View view) {
        mView = view;
    }

    @Override
    public void start(ISDPMessage message, Context context) {
        mView.setAnimationViewResource(R.drawable.im_chat_voice_playing_send);
    }

    @Override
    public void stop(Context context) {
        mView.setAnimationViewResource(R.drawable.im_chat_voice_send);
    }
}
