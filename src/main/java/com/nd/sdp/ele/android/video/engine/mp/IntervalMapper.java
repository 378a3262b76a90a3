/*
 * Adapts MPEventHandler.checkPlaying to an RxJava Func1, turning each Long it receives into the
 * Boolean that checkPlaying returns for the given player.
 */
package com.nd.sdp.ele.android.video.engine.mp;

import rx.functions.Func1;

/**
 * 每次轮询时检查是否正在播放
 */
final class IntervalMapper implements Func1<Long, Boolean> {
    private final MPEventHandler handler;
    private final SafeMediaPlayer player;
    /**
     * The same array is passed on every call, so whatever checkPlaying stores in it carries over
     * to the next call.
     */
    private final long[] lastTime;

    private IntervalMapper(MPEventHandler handler, SafeMediaPlayer player, long[] lastTime) {
        this.handler = handler;
        this.player = player;
        this.lastTime = lastTime;
    }

    public static Func1<Long, Boolean> create(MPEventHandler handler, SafeMediaPlayer player, long[] lastTime) {
        return new IntervalMapper(handler, player, lastTime);
    }

    @Override
    public Boolean call(Long aLong) {
        return handler.checkPlaying(player, lastTime, aLong);
    }
}
