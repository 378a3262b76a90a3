/*
 * Records the result of every state-changing MediaPlayer call in an MPState, and the getters check
 * that state before they query the native player. getCurrentPosition and getDuration query the
 * player only in PREPARED, STARTED, PAUSED or COMPLETED, and they cache each good value, so
 * callers get the last known time instead of an IllegalStateException. The listener setters wrap
 * the caller's listener so the state is updated before the caller's listener runs.
 */
package com.nd.sdp.ele.android.video.engine.mp;

import android.media.MediaPlayer;

/**
 * 记录状态的 MediaPlayer：时间与是否播放在非法状态下返回最近的值而不抛异常
 */
public class SafeMediaPlayer extends MediaPlayer {

    /**
     * Created on first use: MediaPlayer's constructor already calls overridden methods.
     */
    private MPState mMPState;

    /**
     * synchronized so that concurrent first calls create only one MPState.
     */
    public synchronized MPState getMPState() {
        if (mMPState == null) {
            mMPState = new MPState();
        }
        return mMPState;
    }

    private boolean isInPlaybackState() {
        int state = getMPState().getCurrentState();
        return state == MPState.PREPARED || state == MPState.STARTED
                || state == MPState.PAUSED || state == MPState.COMPLETED;
    }

    @Override
    public void reset() {
        // The state is written only after super returns, so a call that throws leaves the recorded
        // state unchanged.
        super.reset();
        getMPState().setCurrentState(MPState.IDLE);
    }

    @Override
    public void prepareAsync() throws IllegalStateException {
        super.prepareAsync();
        getMPState().setCurrentState(MPState.PREPARING);
    }

    @Override
    public void start() throws IllegalStateException {
        super.start();
        getMPState().setCurrentState(MPState.STARTED);
    }

    @Override
    public void pause() throws IllegalStateException {
        super.pause();
        getMPState().setCurrentState(MPState.PAUSED);
    }

    @Override
    public void stop() throws IllegalStateException {
        super.stop();
        getMPState().setCurrentState(MPState.STOPPED);
    }

    @Override
    public void release() {
        super.release();
        getMPState().setCurrentState(MPState.END);
    }

    @Override
    public boolean isPlaying() {
        try {
            // The recorded state is checked first, so the native player is asked only while
            // STARTED; if the player throws, the result is not playing.
            return getMPState().getCurrentState() == MPState.STARTED && super.isPlaying();
        } catch (IllegalStateException e) {
            return false;
        }
    }

    @Override
    public int getCurrentPosition() {
        if (isInPlaybackState()) {
            try {
                getMPState().setCurrentTime(super.getCurrentPosition());
            } catch (IllegalStateException e) {
                // 保留最近的时间
            }
        }
        // Outside the playback states, or when the player throws, this is the last cached time.
        return getMPState().getCourrentTime();
    }

    @Override
    public int getDuration() {
        if (isInPlaybackState()) {
            try {
                getMPState().setTotalTime(super.getDuration());
            } catch (IllegalStateException e) {
                // 保留最近的时长
            }
        }
        return getMPState().getTotalTime();
    }

    @Override
    public void setOnPreparedListener(final OnPreparedListener listener) {
        super.setOnPreparedListener(new OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                getMPState().setCurrentState(MPState.PREPARED);
                // Caches the duration at once, now that PREPARED lets the player answer.
                getDuration();
                if (listener != null) {
                    listener.onPrepared(mp);
                }
            }
        });
    }

    @Override
    public void setOnCompletionListener(final OnCompletionListener listener) {
        super.setOnCompletionListener(new OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // An earlier error keeps ERROR; otherwise the final position is cached and then
                // COMPLETED is recorded.
                if (getMPState().getCurrentState() != MPState.ERROR) {
                    getCurrentPosition();
                    getMPState().setCurrentState(MPState.COMPLETED);
                }
                if (listener != null) {
                    listener.onCompletion(mp);
                }
            }
        });
    }

    @Override
    public void setOnErrorListener(final OnErrorListener listener) {
        super.setOnErrorListener(new OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                getMPState().setCurrentState(MPState.ERROR);
                // Returns false when no listener is set, which MediaPlayer treats as unhandled and
                // follows with its completion callback.
                return listener != null && listener.onError(mp, what, extra);
            }
        });
    }
}
