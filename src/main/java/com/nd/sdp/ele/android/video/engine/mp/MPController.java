/*
 * Drives the engine's SafeMediaPlayer and reports play and pause to its MPEventHandler. Methods
 * that touch the player fetch it from MPEngine each time and skip it when it is null. An
 * IllegalStateException from play, pause or seekTo is logged rather than thrown.
 */
package com.nd.sdp.ele.android.video.engine.mp;

import com.nd.sdp.ele.android.video.common.log.Logger;
import com.nd.sdp.ele.android.video.engine.AbsVideoController;

/**
 * MediaPlayer 的播放控制：开始、暂停时向事件处理器发出对应状态
 */
public class MPController extends AbsVideoController {

    private final MPEngine mEngine;
    private long mPosition;
    private long mCacheTime;

    public MPController(MPEngine engine) {
        mEngine = engine;
    }

    @Override
    public long getTime() {
        SafeMediaPlayer player = mEngine.getMediaPlayer();
        // Without a player, the last position read or sought to is returned.
        if (player != null) {
            mCacheTime = player.getCurrentPosition();
        }
        return mCacheTime;
    }

    @Override
    public long getLength() {
        SafeMediaPlayer player = mEngine.getMediaPlayer();
        return player == null ? 0 : player.getDuration();
    }

    @Override
    public void play() {
        SafeMediaPlayer player = mEngine.getMediaPlayer();
        if (player == null) {
            return;
        }
        try {
            player.start();
            // Sent only after start succeeds; if start throws, no event goes out.
            mEngine.getMpEventHandler().sendEvent(MPEventHandler.MP_PLAY_START);
        } catch (IllegalStateException e) {
            Logger.printStackTrace(e);
        }
    }

    @Override
    public void pause() {
        SafeMediaPlayer player = mEngine.getMediaPlayer();
        // Pausing applies only in STARTED, so a pause while preparing or already paused sends no
        // event.
        if (player == null || player.getMPState().getCurrentState() != MPState.STARTED) {
            return;
        }
        try {
            // Caches the position before pausing, so getTime still has it if the player goes away.
            getTime();
            player.pause();
            mEngine.getMpEventHandler().sendEvent(MPEventHandler.MP_PAUSE);
        } catch (IllegalStateException e) {
            Logger.printStackTrace(e);
        }
    }

    @Override
    public void seekTo(long position) {
        mPosition = position;
        SafeMediaPlayer player = mEngine.getMediaPlayer();
        if (player != null && position >= 0) {
            try {
                // The cast keeps only the low 32 bits, so positions past Integer.MAX_VALUE ms wrap
                // around.
                player.seekTo((int) position);
                mCacheTime = position;
            } catch (IllegalStateException e) {
                Logger.printStackTrace(e);
            }
        }
    }

    @Override
    public long getCacheTime() {
        return getTime();
    }

    @Override
    public void setPosition(long position) {
        mPosition = position;
    }

    public long getPosition() {
        return mPosition;
    }
}
