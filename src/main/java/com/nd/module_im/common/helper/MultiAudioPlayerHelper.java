/*
 * Plays voice messages one at a time. The player, the playing item and the active listener are
 * static and shared by every helper instance. Starting a play anywhere stops whatever else is
 * playing and reports the stop to that item's listener. Each instance keeps its message list,
 * which notifyDataChanged uses to stop playback of a vanished message. play copies the instance
 * listener into the static slot, so stop and completion events go to whoever started the current
 * item.
 */
package com.nd.module_im.common.helper;

import android.app.Activity;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.Log;

import java.util.List;

import nd.sdp.android.im.sdk.im.message.ISDPMessage;

/**
 * 聊天界面的语音播放：同一时间只播一条，播放状态告诉界面
 */
public class MultiAudioPlayerHelper {

    public interface PlayListener {
        void onStartPlay();

        void onStopPlay();

        void onCompletePlay();
    }

    /**
     * Static player state is shared across all instances. sPlaying is non-null only while sPlayer
     * is non-null, because both are set during play and cleared together in release.
     */
    private static MediaPlayer sPlayer;
    private static AudioPlayInfo sPlaying;
    /**
     * The listener of whoever started the current item, not necessarily this instance's.
     */
    private static PlayListener sListener;

    private final List<ISDPMessage> mMessages;
    private PlayListener mPlayListener;

    public MultiAudioPlayerHelper(List<ISDPMessage> messages) {
        mMessages = messages;
    }

    public void setPlayListener(PlayListener playListener) {
        mPlayListener = playListener;
    }

    /** 消息列表变了：正在播放的消息已不在列表中时停止播放 */
    public void notifyDataChanged() {
        // Nothing is playing, so there is nothing to check.
        if (sPlaying == null) {
            return;
        }
        // Messages are compared by local id. Playback continues if any message in the list still
        // matches.
        for (ISDPMessage message : mMessages) {
            if (sPlaying.getLocalMsgId().equals(message.getLocalMsgID())) {
                return;
            }
        }
        stopPlay();
    }

    public String getPlayingPath() {
        return sPlaying == null ? null : sPlaying.getPath();
    }

    public void play(Activity activity, final AudioPlayInfo info) {
        // Stops any current item first, so at most one plays; the previous listener gets
        // onStopPlay.
        stopPlay();
        sListener = mPlayListener;
        sPlayer = new MediaPlayer();
        try {
            // prepare runs synchronously on the calling thread before start.
            sPlayer.setDataSource(info.getPath());
            sPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Natural completion releases the player and then reports onCompletePlay, not
                    // onStopPlay.
                    release();
                    if (sListener != null) {
                        sListener.onCompletePlay();
                    }
                }
            });
            sPlayer.prepare();
            sPlayer.start();
            // The item counts as playing only after start succeeds.
            sPlaying = info;
            if (sListener != null) {
                sListener.onStartPlay();
            }
        } catch (Exception e) {
            Log.e("MultiAudioPlayerHelper", "play audio failed: " + info.getPath(), e);
            // Any failure while setting up or starting releases the player and reports a stop.
            release();
            if (sListener != null) {
                sListener.onStopPlay();
            }
        }
    }

    public static void stopPlay() {
        // Returns early when nothing is playing. This also keeps sPlayer from being used while
        // null.
        if (sPlaying == null) {
            return;
        }
        // stop is called only while the player is actually playing.
        if (sPlayer.isPlaying()) {
            sPlayer.stop();
        }
        release();
        if (sListener != null) {
            sListener.onStopPlay();
        }
    }

    /** 停止播放这条消息（如被撤回或删除） */
    public static void stopPlay(ISDPMessage message) {
        // Stops only when the given message's local id matches the current item. A null message or
        // an idle player does nothing.
        if (sPlaying != null && message != null && sPlaying.getLocalMsgId().equals(message.getLocalMsgID())) {
            stopPlay();
        }
    }

    public static boolean isPlaying(AudioPlayInfo info) {
        // Both local id and path must match. TextUtils.equals also treats two nulls as equal.
        return sPlaying != null && TextUtils.equals(sPlaying.getLocalMsgId(), info.getLocalMsgId())
                && TextUtils.equals(sPlaying.getPath(), info.getPath());
    }

    /**
     * Frees the native player, then clears both player and item so the next stopPlay returns
     * early.
     */
    private static void release() {
        if (sPlayer != null) {
            sPlayer.release();
        }
        sPlayer = null;
        sPlaying = null;
    }
}
