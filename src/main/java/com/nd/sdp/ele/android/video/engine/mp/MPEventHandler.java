/*
 * Turns MediaPlayer callbacks into engine state changes through an Android Handler. Listener
 * callbacks and MPEngine post MP_* codes, and handleMessage, running on the handler's looper
 * thread, maps each code to a VideoState with a numeric substate and forwards it to
 * MPEngine.onStateChanged. Once playback starts, a 300 ms RxJava poll compares progress with the
 * buffering percentages stored by onBufferingUpdate and with the position from the previous tick,
 * and posts MP_PLAYING or MP_LOADING. release stops the poll, blocks any further forwarding and
 * drops the engine reference. The constructor needs the engine's player to exist already.
 */
package com.nd.sdp.ele.android.video.engine.mp;

import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.nd.sdp.ele.android.video.common.log.Logger;
import com.nd.sdp.ele.android.video.engine.model.ErrorInfo;
import com.nd.sdp.ele.android.video.engine.model.PlayErrorType;
import com.nd.sdp.ele.android.video.engine.model.VideoState;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class MPEventHandler extends Handler implements MediaPlayer.OnBufferingUpdateListener
        , MediaPlayer.OnCompletionListener
        , MediaPlayer.OnErrorListener
        , MediaPlayer.OnInfoListener
        , MediaPlayer.OnSeekCompleteListener
        , MediaPlayer.OnVideoSizeChangedListener {

    public static final int MP_PREPARE = 1;//准备
    public static final int MP_PLAY_START = 2;//开始播放
    public static final int MP_PAUSE = 4;//暂停
    public static final int MP_FINISH = 5;//完成
    public static final int MP_ERROR = 6;
    public static final int MP_BUFFING = 7;//缓冲
    public static final int MP_PREPARED = 17;//准备好
    public static final int MP_PLAYING = 33;//播放中
    public static final int MP_LOADING = 34;//缓冲中

    private MPEngine mMPEngine;
    /**
     * One slot for each buffering percentage from 1 to 100; a reported percentage p sets slot p -
     * 1 to 1.
     */
    private int[] bufferPercent;

    /**
     * Once set, messages still in the queue are handled but no longer forwarded to the engine.
     */
    private boolean isRelease;

    public MPEventHandler(MPEngine MPEngine) {
        this.mMPEngine = MPEngine;
        // Registers six listeners on the current player; the prepared listener is set separately
        // in MPEngine.prepareAndPlay.
        mMPEngine.getMediaPlayer().setOnBufferingUpdateListener(this);
        mMPEngine.getMediaPlayer().setOnCompletionListener(this);
        mMPEngine.getMediaPlayer().setOnVideoSizeChangedListener(this);
        mMPEngine.getMediaPlayer().setOnSeekCompleteListener(this);
        mMPEngine.getMediaPlayer().setOnErrorListener(this);
        mMPEngine.getMediaPlayer().setOnInfoListener(this);
        bufferPercent = new int[100];
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case MP_PREPARE:
                Logger.debug(this, "MP_PREPARE");
                // The substate is stored on the VideoState constant itself before the same value
                // is forwarded, so anyone reading that constant sees the latest value.
                VideoState.Preparing.setVideoState(0);
                stateChanged(VideoState.Preparing, 0, null);
                break;
            case MP_PREPARED:
                Logger.debug(this, "MP_PREPARED");
                VideoState.Preparing.setVideoState(1);
                stateChanged(VideoState.Preparing, 1, null);
                break;
            case MP_PLAY_START:
                Logger.debug(this, "MP_PLAY_START");
                VideoState.Playing.setVideoState(16);
                stateChanged(VideoState.Playing, 16, null);
                if (mMPEngine != null) {
                    // Polling starts with 0 as the previous position, so the first tick reports
                    // loading only if the current time is also 0.
                    startPlayingListener(mMPEngine.getMediaPlayer(), 0);
                }
                break;
            case MP_PAUSE:
                Logger.debug(this, "MP_PAUSE");
                VideoState.Pause.setVideoState(33);
                stateChanged(VideoState.Pause, 33, null);
                break;
            case MP_PLAYING:
                Logger.debug(this, "MP_PLAYING");
                VideoState.Playing.setVideoState(20);
                stateChanged(VideoState.Playing, 20, null);
                break;
            case MP_LOADING:
                Logger.debug(this, "MP_LOADING");
                VideoState.Playing.setVideoState(17);
                stateChanged(VideoState.Playing, 17, 0f);
                break;
            case MP_FINISH:
                Logger.debug(this, "MP_FINISH");
                // Substate 50 comes with an EARLY_COMPLETE error whose extra info is the current
                // time; a normal end gives 48. Either way the poll is stopped.
                if (isEarlyFinish()) {
                    ErrorInfo error = new ErrorInfo();
                    error.setErrorType(PlayErrorType.EARLY_COMPLETE);
                    error.setErrorDesc("视频播放提前结束");
                    error.setExtraInfo(mMPEngine.getMediaPlayer().getMPState().getCourrentTime() + "");
                    VideoState.Finish.setVideoState(50);
                    stateChanged(VideoState.Finish, 50, error);
                } else {
                    VideoState.Finish.setVideoState(48);
                    stateChanged(VideoState.Finish, 48, null);
                }
                stopPlayingListener();
                break;
            case MP_ERROR:
                Logger.debug(this, "MP_ERROR");
                VideoState.Finish.setVideoState(50);
                // msg.obj is the ErrorInfo posted by sendEvent(MP_ERROR, data).
                stateChanged(VideoState.Finish, 50, msg.obj);
                stopPlayingListener();
                break;
        }
    }

    private void stateChanged(VideoState state, int subState, Object data) {
        if (!isRelease) {
            mMPEngine.onStateChanged(state, subState, data);
        }
    }

    /**
     * 发送消息
     */
    public void sendEvent(int what) {
        sendEmptyMessage(what);
    }

    /**
     * 发送消息
     */
    public void sendEvent(int what, int obj) {
        // The int goes into arg1 with arg2 set to 0, not into obj; none of handleMessage's cases
        // read arg1.
        Message message = obtainMessage(what, obj, 0);
        sendMessage(message);
    }

    /**
     * 发送消息
     */
    public void sendEvent(int what, Object data) {
        Message message = obtainMessage(what, data);
        sendMessage(message);
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        try {
            // A percentage of 0 marks nothing. For example, 37 marks index 36. A value above 100
            // throws ArrayIndexOutOfBoundsException, which is logged, and the started flag is then
            // not set.
            if (percent > 0) {
                bufferPercent[percent - 1] = 1;
            }
            mMPEngine.getMediaPlayer().getMPState().setStartPlayed(true);
            Logger.debug(this, "buffer percent --> " + percent);
        } catch (Exception e) {
            Logger.printStackTrace(e);
        }
    }

    @Override
    public void onCompletion(final MediaPlayer mp) {
        sendEvent(MP_FINISH);
        Logger.debug(this, "onCompletion = ");
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        try {
            // State 10 means the player was released on purpose at pause, so errors from that
            // release are not reported. In any other state, the error is posted and the player
            // released.
            if (mMPEngine.getOnStopMpState().getCurrentState() != 10) {
                ErrorInfo error = new MpErrorHandler().getErrorType(mp, mMPEngine.getUrl(), what, extra);
                sendEvent(MP_ERROR, error);
                mMPEngine.getMediaPlayer().release();
                Logger.debug(this, " onError = " + what + ", " + extra);
            }
        } catch (NullPointerException e) {
            Logger.printStackTrace(e);
        }
        return false;
    }


    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        Logger.debug(this, " onInfo = " + what + ", " + extra);
        // Only code 3 changes state, by posting MP_PLAYING; every other code is only logged.
        // Returning false leaves the info unhandled.
        switch (what) {
            case 3:
                Logger.debug(this, " onInfo --> MEDIA_INFO_VIDEO_RENDERING_START");
                sendEvent(MP_PLAYING);
                break;
            case MediaPlayer.MEDIA_INFO_NOT_SEEKABLE:
                Logger.debug(this, " onInfo --> MEDIA_INFO_NOT_SEEKABLE");
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                Logger.debug(this, " onInfo --> MEDIA_INFO_BUFFERING_END");
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                Logger.debug(this, " onInfo --> MEDIA_INFO_BUFFERING_START");
                break;
            case MediaPlayer.MEDIA_INFO_METADATA_UPDATE:
                Logger.debug(this, " onInfo --> MEDIA_INFO_METADATA_UPDATE");
                break;
            case MediaPlayer.MEDIA_INFO_UNKNOWN:
                Logger.debug(this, " onInfo --> MEDIA_INFO_UNKNOWN");
                break;
            case MediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING:
                Logger.debug(this, " onInfo --> MEDIA_INFO_VIDEO_TRACK_LAGGING");
                break;
            case MediaPlayer.MEDIA_INFO_BAD_INTERLEAVING:
                Logger.debug(this, " onInfo --> MEDIA_INFO_BAD_INTERLEAVING");
                break;
            case 803:
                Logger.debug(this, " onInfo --> MEDIA_INFO_EXTERNAL_METADATA_UPDATE");
                break;
            case 703:
                Logger.debug(this, " onInfo --> MEDIA_INFO_NETWORK_BANDWIDTH");
                break;
            case MediaPlayer.MEDIA_INFO_STARTED_AS_NEXT:
                Logger.debug(this, " onInfo --> MEDIA_INFO_STARTED_AS_NEXT");
                break;
            case MediaPlayer.MEDIA_INFO_SUBTITLE_TIMED_OUT:
                Logger.debug(this, " onInfo --> MEDIA_INFO_SUBTITLE_TIMED_OUT");
                break;
            case 900:
                Logger.debug(this, " onInfo --> MEDIA_INFO_TIMED_TEXT_ERROR");
                break;
            case MediaPlayer.MEDIA_INFO_UNSUPPORTED_SUBTITLE:
                Logger.debug(this, " onInfo --> MEDIA_INFO_UNSUPPORTED_SUBTITLE");
                break;
            case 860:
                Logger.debug(this, " onInfo --> 该视频无法解码");
                break;
        }
        return false;
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        try {
            // The same width and height are passed for both size pairs. After release, mMPEngine
            // is null, and the resulting exception is caught and logged.
            mMPEngine.getFitSizer().setSize(width, height, width, height);
            Logger.debug(this, " onVideoSizeChanged width = " + width + " height = " + height);
        } catch (Exception e) {
            Logger.printStackTrace(e);
        }
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
    }

    public void startPlayingListener(final SafeMediaPlayer player, final long startPosition) {
        // Any earlier subscription is stopped first, so only one poll runs at a time. lastTime is
        // a one-slot array because the mapper must change it from tick to tick.
        stopPlayingListener();
        final long[] lastTime = {startPosition};
        mPlayingSubscription = Observable.interval(300, TimeUnit.MILLISECONDS)
                .map(IntervalMapper.create(this, player, lastTime))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(PlayingNextConsumer.create(this), PlayingErrorConsumer.create(this, player, startPosition));
    }

    /**
     * Runs on the interval thread for each tick, and sendEvent hands the result to the handler's
     * thread. Nothing is posted while the player is not playing or after release, and false is
     * returned.
     */
    final Boolean checkPlaying(SafeMediaPlayer player, long[] lastTime, Long aLong) {
        boolean result = false;
        if (player.isPlaying() && mMPEngine != null) {
            long currentTime = mMPEngine.getVideoController().getTime();
            long totalTime = mMPEngine.getVideoController().getLength();
            int state = 0;
            if (totalTime > 0) {
                // Progress as a percentage, for example 30000 of 120000 gives 25. That counts as
                // playing if slot 25 is marked, meaning buffering reported 26%.
                state = (int) (currentTime * 100 / totalTime);
            }
            // The length check guards state 100, reached when currentTime equals totalTime, which
            // has no slot.
            if (totalTime > 0 && state < bufferPercent.length && bufferPercent[state] > 0) {
                sendEvent(MP_PLAYING);
                result = true;
                Logger.debug(this, "视频播放状态监听 --> 正在播放...");
            } else if (currentTime == lastTime[0]) {
                sendEvent(MP_LOADING);
                Logger.debug(this, "视频播放状态监听 --> 正在缓冲...");
            } else {
                sendEvent(MP_PLAYING);
                result = true;
                Logger.debug(this, "视频播放状态监听 --> 正在播放...");
            }
            lastTime[0] = currentTime;
        }
        return result;
    }

    final void onPlayingChecked(Boolean aBoolean) {
        if (aBoolean) {
            if (mMPEngine != null) {
                mMPEngine.setVideoViewColor(Color.TRANSPARENT);
            }
        }
    }

    /**
     * Any error in the poll is logged and polling is restarted from the original startPosition, so
     * lastTime starts fresh.
     */
    final void onPlayingError(final SafeMediaPlayer player, final long startPosition, Throwable throwable) {
        Logger.printStackTrace(throwable);
        Logger.debug(this, "循环出错 --> 重新启动循环...");
        startPlayingListener(player, startPosition);
    }

    private Subscription mPlayingSubscription;

    public void stopPlayingListener() {
        if (mPlayingSubscription != null && !mPlayingSubscription.isUnsubscribed()) {
            mPlayingSubscription.unsubscribe();
            mPlayingSubscription = null;
        }
    }

    /**
     * The poll is stopped before the engine reference is cleared, so no later tick uses the
     * engine; checkPlaying and isEarlyFinish also check for null.
     */
    public void release() {
        stopPlayingListener();
        isRelease = true;
        mMPEngine = null;
    }

    /**
     * 判断是否是提前结束
     *
     * @return 是否是提前结束
     */
    private boolean isEarlyFinish() {
        if (mMPEngine != null && mMPEngine.getMediaPlayer() != null) {
            int currentTime = mMPEngine.getMediaPlayer().getMPState().getCourrentTime();
            int totalTime = mMPEngine.getMediaPlayer().getMPState().getTotalTime();
            Log.e("mp-finish-time", currentTime + "|" + totalTime);
            // The end counts as early when more than 1000 units of time remain, for example
            // current 58000 and total 60000 leave 2000.
            return totalTime - currentTime > 1 * 1000;
        }
        return false;
    }

}
