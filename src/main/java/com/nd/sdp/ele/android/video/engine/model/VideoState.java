package com.nd.sdp.ele.android.video.engine.model;

/**
 * 播放状态，videoState 为子状态：
 * Preparing 0 准备/1 准备好；Playing 16 开始/17 缓冲/20 播放中；Pause 33；Finish 48 完成/50 出错
 */
public enum VideoState {
    Preparing,
    Playing,
    Pause,
    Finish;

    private int mVideoState;

    public void setVideoState(int videoState) {
        mVideoState = videoState;
    }

    public int getVideoState() {
        return mVideoState;
    }
}
