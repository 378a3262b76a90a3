/*
 * Rx error callback that sends a polling failure to MPEventHandler.onPlayingError, together with
 * the player and start position bound by create.
 */
package com.nd.sdp.ele.android.video.engine.mp;

import rx.functions.Action1;

/**
 * 轮询出错时交给事件处理器重新开始
 */
final class PlayingErrorConsumer implements Action1<Throwable> {
    private final MPEventHandler handler;
    private final SafeMediaPlayer player;
    /**
     * Fixed at creation and passed to the handler with every error, as the position to begin again
     * from.
     */
    private final long startPosition;

    private PlayingErrorConsumer(MPEventHandler handler, SafeMediaPlayer player, long startPosition) {
        this.handler = handler;
        this.player = player;
        this.startPosition = startPosition;
    }

    public static Action1<Throwable> create(MPEventHandler handler, SafeMediaPlayer player, long startPosition) {
        return new PlayingErrorConsumer(handler, player, startPosition);
    }

    @Override
    public void call(Throwable throwable) {
        handler.onPlayingError(player, startPosition, throwable);
    }
}
