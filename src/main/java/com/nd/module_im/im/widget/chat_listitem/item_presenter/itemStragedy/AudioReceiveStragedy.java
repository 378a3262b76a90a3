/*
 * Voice-row behaviour for received audio: start marks the message as played, tells the view it was
 * read and switches to the playing drawable. stop restores the still receive icon, and both act on
 * the view given at construction.
 */
package com.nd.module_im.im.widget.chat_listitem.item_presenter.itemStragedy;

import android.content.Context;

import com.nd.module_im.R;
import com.nd.module_im.im.widget.chat_listitem.item_presenter.impl.AudioPresenter;

import nd.sdp.android.im.sdk.im.message.ISDPMessage;

/**
 * 收到的语音：播放即为已听（附加值 "PLAY"，未读小点消失），播放时换成播放动画
 */
public class AudioReceiveStragedy implements IAudioStragedy {

    private final AudioPresenter.View mView;

    public AudioReceiveStragedy(AudioPresenter.View view) {
        mView = view;
    }

    @Override
    public void start(ISDPMessage message, Context context) {
        // The "PLAY" extra is written only the first time; later plays keep the existing value,
        // but mView.read() still runs on every start.
        if (message.getExtraValue("PLAY") == null) {
            message.addExtValue("PLAY", "1", true);
        }
        mView.read();
        mView.setAnimationViewResource(R.drawable.im_chat_voice_playing_receive);
    }

    @Override
    public void stop(Context context) {
        mView.setAnimationViewResource(R.drawable.im_chat_voice_receive);
    }
}
