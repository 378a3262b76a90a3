/*
 * Abstract playback control that engines implement: play, pause and seek, plus time, length and a
 * cached position in milliseconds.
 */
package com.nd.sdp.ele.android.video.engine;

/**
 * 播放控制
 */
public abstract class AbsVideoController {

    /**
     * 当前播放位置（毫秒）
     */
    public abstract long getTime();

    /**
     * 视频总长（毫秒），未知时为 0
     */
    public abstract long getLength();

    public abstract void play();

    public abstract void pause();

    public abstract void seekTo(long position);

    /**
     * 最近一次取得的播放位置，播放器不可用时也可读
     */
    public abstract long getCacheTime();

    public abstract void setPosition(long position);
}
