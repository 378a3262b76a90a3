/*
 * The class is itself the OnPreparedListener: create binds an engine and a start position, and
 * onPrepared passes both, with the prepared player, to MPEngine.onPrepared.
 */
package com.nd.sdp.ele.android.video.engine.mp;

import android.media.MediaPlayer;

/**
 * 准备完成后交给引擎从指定位置开始播放
 */
final class PreparedListenerFactory implements MediaPlayer.OnPreparedListener {
    private final MPEngine engine;
    private final long position;

    private PreparedListenerFactory(MPEngine engine, long position) {
        this.engine = engine;
        this.position = position;
    }

    public static MediaPlayer.OnPreparedListener create(MPEngine engine, long position) {
        return new PreparedListenerFactory(engine, position);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        engine.onPrepared(position, mp);
    }
}
