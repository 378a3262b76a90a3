/*
 * Drives a voice-message bubble. It sizes and labels the bubble from the audio duration and checks
 * whether the local audio file is usable. It starts a download when the file is not usable and
 * otherwise keeps the play animation in step with MultiAudioPlayerHelper. A send or receive
 * strategy, chosen once in the constructor, does the extra start and stop work. The nested View
 * interface is what the bubble widget implements.
 */
package com.nd.module_im.im.widget.chat_listitem.item_presenter.impl;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.text.TextUtils;

import com.nd.module_im.common.helper.AudioPlayInfo;
import com.nd.module_im.common.helper.MultiAudioPlayerHelper;
import com.nd.module_im.im.widget.chat_listitem.item_presenter.itemStragedy.AudioReceiveStragedy;
import com.nd.module_im.im.widget.chat_listitem.item_presenter.itemStragedy.AudioSendStragedy;
import com.nd.module_im.im.widget.chat_listitem.item_presenter.itemStragedy.IAudioStragedy;

import java.io.File;

import nd.sdp.android.im.sdk.im.file.IAudioFile;
import nd.sdp.android.im.sdk.im.file.ISDPFile;
import nd.sdp.android.im.sdk.im.message.ISDPMessage;

/**
 * 语音条件的具体判断
 */
public class AudioPresenter {
    /**
     * Divisor applied to the file's reported duration before flooring; for example, 3500 becomes
     * 3.
     */
    public static final float DURA = 1000f;
    private View mView;

    private IAudioStragedy mAudioStragedy;

    public AudioPresenter(View v, boolean isSend) {
        this.mView = v;
        if (isSend) {
            mAudioStragedy = new AudioSendStragedy(v);
        } else {
            mAudioStragedy = new AudioReceiveStragedy(v);
        }
    }

    public void setData(Context context, ISDPMessage m, BaseItemFileManager baseItemFileManager, ISDPFile baseFileInfo) {
        int duration = getDuration(baseFileInfo);
        // Width and label both use the whole-number duration, so a value of 3 shows the text 3
        // followed by a double quote.
        mView.resetWidgetWidth(duration);
        mView.setDuration(String.format("%d\"", duration));
        File file = baseItemFileManager.getLocalFileIfReady();
        // The file needs a non-empty path, must exist and must be longer than zero bytes. Any
        // failed check leaves file null and takes the download branch below.
        if (file == null || TextUtils.isEmpty(file.getAbsolutePath())) {
            file = null;
        } else {
            final File localFile = new File(file.getAbsolutePath());
            if (!localFile.exists() || localFile.length() <= 0) {
                // 文件不存在
                file = null;
            } else {
                file = localFile;
            }
        }
        if (file == null) {
            // 本地文件丢失
            stopPlay(context);
            // Passing false skips the network check and toast in download, so redrawing a row
            // never shows a toast.
            baseItemFileManager.download(false);
        } else {
            // 本地文件存在
            final AudioPlayInfo audioPlayInfo = new AudioPlayInfo(m.getLocalMsgID(), file.getAbsolutePath());
            final boolean isPlaying = MultiAudioPlayerHelper.isPlaying(audioPlayInfo);
            if (isPlaying) {
                // 播放动画
                startPlay(m, context);
            }else{
                // 停止动画
                stopPlay(context);
            }
        }
    }


    /**
     * Returns a playable file, or null after requesting a download with the network check enabled,
     * so the caller must handle null.
     */
    public File playClick(BaseItemFileManager baseItemFileManager) {
        File file = baseItemFileManager.getLocalFileIfReady();
        if (file ==null || !file.exists() || file.length() == 0) {
            // 去下载
            baseItemFileManager.download(true);
            return null;
        } else {
            // 得到文件， 可以播放
            return file;
        }
    }

    protected void startPlay(ISDPMessage m,Context context) {
        mAudioStragedy.start(m,context);
        AnimationDrawable an = (AnimationDrawable) mView.getAnimationDrawable();
        an.start();
    }

    protected void stopPlay(Context context) {
        final Drawable drawable = mView.getAnimationDrawable();
        // Only an AnimationDrawable is stopped; the strategy's stop runs in every case.
        if (drawable instanceof AnimationDrawable) {
            AnimationDrawable an = (AnimationDrawable) drawable;
            an.stop();
        }
        mAudioStragedy.stop(context);
    }

    private int getDuration(ISDPFile baseFileInfo) {
        // Non-audio files fall back to 2. Audio durations are floored, so 999 gives 0 and 2500
        // gives 2.
        int duration = 2;
        if (baseFileInfo instanceof IAudioFile) {
            duration = (int) Math.floor(((IAudioFile) baseFileInfo).getDuration() / DURA);
        }
        return duration;
    }


    /**
     * startPlay casts whatever getAnimationDrawable returns to AnimationDrawable.
     */
    public interface View {

        void resetWidgetWidth(int duration);

        void setDuration(String duration);

        Drawable getAnimationDrawable();

        void read();

        void unRead();

        void setAnimationViewResource(@DrawableRes int resId);
    }

}
