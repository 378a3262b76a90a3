/*
 * Holds the player state code, whether playback has started, and the current and total time. All
 * four are volatile, so a value written on one thread is seen by readers on another. The times can
 * only be set from within the mp package.
 */
package com.nd.sdp.ele.android.video.engine.mp;

/**
 * MediaPlayer 的状态与最近读到的时间
 */
public class MPState {

    public static final int IDLE = -1;
    public static final int PREPARING = 2;
    public static final int PREPARED = 3;
    public static final int STARTED = 4;
    public static final int PAUSED = 5;
    public static final int STOPPED = 6;
    public static final int COMPLETED = 7;
    public static final int ERROR = 8;
    /**
     * 已释放，需要重新建立播放器
     */
    public static final int END = 10;

    /**
     * Starts at IDLE until the player code sets a state.
     */
    private volatile int mCurrentState = IDLE;
    private volatile boolean mStartPlayed;
    private volatile int mCurrentTime;
    private volatile int mTotalTime;

    public int getCurrentState() {
        return mCurrentState;
    }

    public void setCurrentState(int currentState) {
        mCurrentState = currentState;
    }

    public boolean isStartPlayed() {
        return mStartPlayed;
    }

    public void setStartPlayed(boolean startPlayed) {
        mStartPlayed = startPlayed;
    }

    public int getCourrentTime() {
        return mCurrentTime;
    }

    void setCurrentTime(int currentTime) {
        mCurrentTime = currentTime;
    }

    public int getTotalTime() {
        return mTotalTime;
    }

    void setTotalTime(int totalTime) {
        mTotalTime = totalTime;
    }

    @Override
    public String toString() {
        // For a started player 1.5 s into a 60 s video, this gives MPState{state=4,
        // startPlayed=true, time=1500/60000}.
        return "MPState{state=" + mCurrentState + ", startPlayed=" + mStartPlayed
                + ", time=" + mCurrentTime + "/" + mTotalTime + "}";
    }
}
