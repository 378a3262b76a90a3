/*
 * Rx next callback that passes each polled Boolean straight to MPEventHandler.onPlayingChecked; it
 * keeps no state besides the handler.
 */
package com.nd.sdp.ele.android.video.engine.mp;

import rx.functions.Action1;

/**
 * 轮询结果交给事件处理器
 */
final class PlayingNextConsumer implements Action1<Boolean> {
    private final MPEventHandler handler;

    private PlayingNextConsumer(MPEventHandler handler) {
        this.handler = handler;
    }

    public static Action1<Boolean> create(MPEventHandler handler) {
        return new PlayingNextConsumer(handler);
    }

    @Override
    public void call(Boolean aBoolean) {
        handler.onPlayingChecked(aBoolean);
    }
}
