/*
 * Plays video through the platform MediaPlayer, held as a SafeMediaPlayer, on behalf of the
 * AbsVideoEngine framework. playVideo throws away the old player, builds a new player and
 * MPEventHandler pair, attaches the surface if one is known and sets the data source before
 * passing on to the base class. onVideoPrepare then starts an async prepare whose listener calls
 * back into onPrepared to seek and play. The SurfaceHolder callback tracks the live surface so
 * that a player created before or after it can still be attached. onPause and onResume record the
 * player's numeric state in a separate MPState; depending on that state, resume either re-prepares
 * the player or rebuilds it from the saved url and position.
 */
package com.nd.sdp.ele.android.video.engine.mp;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.ViewGroup;

import com.nd.sdp.ele.android.video.common.log.Logger;
import com.nd.sdp.ele.android.video.common.net.NetworkStateListener;
import com.nd.sdp.ele.android.video.common.util.VideoUrlUtil;
import com.nd.sdp.ele.android.video.engine.AbsVideoController;
import com.nd.sdp.ele.android.video.engine.AbsVideoEngine;
import com.nd.sdp.ele.android.video.engine.core.AbsFitSizer;
import com.nd.sdp.ele.android.video.engine.core.SimpleFitSizer;
import com.nd.sdp.ele.android.video.engine.model.EngineType;
import com.nd.sdp.ele.android.video.engine.model.ErrorInfo;
import com.nd.sdp.ele.android.video.engine.model.PlayErrorType;
import com.nd.sdp.ele.android.video.engine.widget.VideoView;

import java.io.IOException;

public class MPEngine extends AbsVideoEngine {
    /**
     * Replaced on every playVideo and set to null by releaseMediaPlayer, so any code here that
     * uses it must run while a player exists.
     */
    private SafeMediaPlayer mMediaPlayer;
    /**
     * Position to restart from. playVideo, saveCurrentState and onPrepared update it, and
     * onResumeHandler reads it.
     */
    private long mPosition;
    private String mUrl;
    /**
     * Bitmask cached by getTrackState: 1 means audio and 2 means video. A value of 0 means not yet
     * known, and the next call queries again.
     */
    private int mVideoTrackState = 0;
    private MPEventHandler mMpEventHandler;
    private MPController mController;
    /**
     * State captured at pause time, kept apart from the player's own MPState because the player
     * may be released while the app is paused.
     */
    private MPState mOnStopMpState;
    private SurfaceHolder mSurfaceHolder;
    private VideoView mVideoView;
    private int lastColor = -1;

    public MPEngine(Context context) {
        super(context);
    }

    @Override
    protected AbsFitSizer createFitSizer(VideoView videoView, ViewGroup container) {
        mVideoView = videoView;
        AbsFitSizer sizer = new SimpleFitSizer(videoView, container);
        mVideoView.addCallback(mSurfaceCallback);
        return sizer;
    }

    @Override
    protected AbsVideoController createVideoController() {
        mController = new MPController(this);
        return mController;
    }

    @Override
    protected void onCreateVideoSdk() {
        createMediaPlayer();
    }

    private void createMediaPlayer() {
        // The player must be assigned before the handler is built, because MPEventHandler's
        // constructor registers its listeners on getMediaPlayer(). Reversing the order would
        // register them on the old player or on null.
        mMediaPlayer = new SafeMediaPlayer();
        mMpEventHandler = new MPEventHandler(this);
    }

    @Override
    public void playVideo(final String url, final long position) {
        // An empty url is ignored and leaves the current player untouched. A null url throws
        // NullPointerException here.
        if (url.isEmpty()) {
            return;
        }
        mUrl = url;
        mPosition = position;
        // While paused, only the url and position are stored; a later onResumeHandler in state 10
        // replays them through this method.
        if (isOnPaused()) {
            return;
        }

        // releaseMediaPlayer calls mMpEventHandler.release() unconditionally, so playVideo must
        // not run before onCreateVideoSdk has created the first handler.
        releaseMediaPlayer();
        createMediaPlayer();
        // A new source can have different tracks, so the cached bitmask is cleared and
        // getTrackState queries again.
        mVideoTrackState = 0;

        if (mSurfaceHolder != null) {
            // The display is attached here only when the network is up. surfaceCreated attaches it
            // later without that check.
            if (NetworkStateListener.INSTANCE.isNetworkEnable()) {
                mMediaPlayer.setDisplay(mSurfaceHolder);
            }
            Logger.debug(this, "surface --> setDisplay");
        } else {
            Logger.debug(this, "surface --> no surfaceHolder");
        }

        Logger.debug(this, "playVideo -->");

        try {
            // reset puts the player in the idle state that setDataSource requires by the
            // MediaPlayer state rules.
            mMediaPlayer.reset();
            setDataSource(url);
            super.playVideo(url, position);
        } catch (IOException ioe) {
            Logger.printStackTrace(ioe);
            ErrorInfo errorInfo = ErrorInfo.builder()
                    .errorType(PlayErrorType.UNKNOWN)
                    .errorDesc("设置数据源引发IO异常")
                    .exception(ioe)
                    .build();
            // Setup failures are posted as MP_ERROR instead of thrown, so the Finish/50 state
            // change reaches listeners through the handler like any player error.
            mMpEventHandler.sendEvent(MPEventHandler.MP_ERROR, errorInfo);
        } catch (IllegalStateException ise) {
            Logger.printStackTrace(ise);
            ErrorInfo errorInfo = ErrorInfo.builder()
                    .errorType(PlayErrorType.UNKNOWN)
                    .errorDesc("播放器状态非法")
                    .exception(ise)
                    .build();
            mMpEventHandler.sendEvent(MPEventHandler.MP_ERROR, errorInfo);
        }
    }

    @Override
    public void playVideo(String url, long position, int hwAccFlag) {
        playVideo(url, position);
    }

    @Override
    public void replayVideo() {
        mController.play();
    }

    public SafeMediaPlayer getMediaPlayer() {
        return mMediaPlayer;
    }

    public MPEventHandler getMpEventHandler() {
        return mMpEventHandler;
    }

    private void setDataSource(String url) throws IOException {
        // Local files go through a Uri and the Context; anything else is handed to MediaPlayer as
        // a plain path or URL string.
        if (VideoUrlUtil.isFile(url)) {
            mMediaPlayer.setDataSource(getContext(), Uri.parse(url));
        } else {
            mMediaPlayer.setDataSource(url);
        }
        Logger.debug(this, "设置视频数据源...");
    }

    @Override
    protected void onVideoPrepare(long position) {
        prepareAndPlay(position);
    }

    private void prepareAndPlay(final long position) {
        try {
            Logger.debug(this, "视频播放准备中...");
            // Any failure from these calls, not just checked ones, is turned into an MP_ERROR
            // event so that a bad state never escapes to the caller.
            mMediaPlayer.prepareAsync();
            mMediaPlayer.setScreenOnWhilePlaying(true);
            mMediaPlayer.setOnPreparedListener(PreparedListenerFactory.create(this, position));
        } catch (Exception e) { //catch all exception.
            Logger.printStackTrace(e);
            mMpEventHandler.sendEvent(MPEventHandler.MP_ERROR,
                    ErrorInfo.builder()
                            .errorType(PlayErrorType.UNKNOWN)
                            .errorDesc("准备过程中出错")
                            .exception(e)
                            .build()
            );
        }
    }


    /**
     * Called from the prepared listener with the position given to prepareAndPlay. If the
     * pause-time state reads 2, the player is stopped instead of started and the position is kept
     * for the next resume.
     */
    final void onPrepared(long position, MediaPlayer mp) {
        if (getOnStopMpState().getCurrentState() == 2) {
            mMpEventHandler.stopPlayingListener();
            mMediaPlayer.stop();
            mPosition = (int) position;
        } else {
            mMpEventHandler.sendEvent(MPEventHandler.MP_PREPARED);
            // Seeking comes before play so that playback starts at the requested position instead
            // of at 0.
            mController.seekTo(position);
            mController.play();
            // For streamed sources, onBufferingUpdate sets this same flag; local files set it here
            // as soon as they are prepared.
            if (VideoUrlUtil.isFile(getUrl())) {
                // 本地文件直接标记为已开始播放
                mMediaPlayer.getMPState().setStartPlayed(true);
            }
        }
    }

    /**
     * Stops the poll first so it cannot report loading from a player that is stopping. The cached
     * time is then saved both here and in the controller, so a resume can start from it.
     */
    private void saveCurrentState() {
        try {
            mMpEventHandler.stopPlayingListener();
            mPosition = mController.getCacheTime();
            mController.setPosition(mPosition);
            mMediaPlayer.stop();
        } catch (IllegalStateException e) {
            Logger.printStackTrace(e);
        }
    }

    /**
     * Keeps mSurfaceHolder equal to the live surface, or null after it is destroyed, so that
     * playVideo attaches only a valid surface.
     */
    private SurfaceHolder.Callback mSurfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width,
                                   int height) {
            mSurfaceHolder = holder;
            if (mMediaPlayer != null) {
                try {
                    // Same network condition as in playVideo; IllegalStateException from a player
                    // in the wrong state is only logged.
                    if (NetworkStateListener.INSTANCE.isNetworkEnable()) {
                        mMediaPlayer.setDisplay(holder);
                    }
                } catch (IllegalStateException e) {
                    Logger.printStackTrace(e);
                }
            }

            Log.d("SurfaceHolder", "surface --> surfaceChanged");
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            mSurfaceHolder = holder;
            if (mMediaPlayer != null) {
                try {
                    mMediaPlayer.setDisplay(holder);
                } catch (IllegalStateException e) {
                    Logger.printStackTrace(e);
                }
            }

            Log.d("SurfaceHolder", "surface --> surfaceCreated");
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            // The player is not detached here; clearing the holder only stops later playVideo
            // calls from attaching a dead surface.
            mSurfaceHolder = null;
            Log.d("SurfaceHolder", "surface --> surfaceDestroyed");
        }
    };

    @Override
    public EngineType getEngineType() {
        return EngineType.ORIGINAL;
    }

    @Override
    public int getTrackState() {
        // Computed once per source and cached. For example, a file with one audio and one video
        // track gives 1 | 2 = 3. If no track of either type is found, the value stays 0 and the
        // query runs again on the next call.
        if (mVideoTrackState == 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                try {
                    MediaPlayer.TrackInfo[] info = mMediaPlayer.getTrackInfo();
                    for (MediaPlayer.TrackInfo trackInfo : info) {
                        if (trackInfo.getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO) {
                            mVideoTrackState |= 1;
                        } else if (trackInfo.getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_VIDEO) {
                            mVideoTrackState |= 2;
                        }
                    }
                } catch (Exception e) {
                    Logger.printStackTrace(e);
                    // On failure, 0 is kept so that the next call retries instead of caching a
                    // partial mask.
                    mVideoTrackState = 0;
                }
            } else {
                // Before Jelly Bean, getTrackInfo is not available, so both audio and video (3)
                // are assumed.
                mVideoTrackState = 3;
            }
        }
        return mVideoTrackState;
    }

    /**
     * Synchronized lazy creation, so concurrent callers all get the same MPState instance.
     */
    public synchronized MPState getOnStopMpState() {
        if (mOnStopMpState == null) {
            mOnStopMpState = new MPState();
        }
        return mOnStopMpState;
    }

    @Override
    protected void onDestroyVideoSdk() {
        Logger.debug(this, "onDestroyVideoSdk --> releaseMediaPlayer");
        releaseMediaPlayer();
    }

    private void releaseMediaPlayer() {
        // The handler is released first so that callbacks fired while stopping no longer reach
        // onStateChanged. stop and release each have their own try, so that release still runs
        // when stop throws in an invalid state.
        mMpEventHandler.release();
        if (mMediaPlayer != null) {
            try {
                mMediaPlayer.stop();
            } catch (IllegalStateException e1) {
                Logger.printStackTrace(e1);
            }
            try {
                mMediaPlayer.release();
            } catch (IllegalStateException e) {
                Logger.printStackTrace(e);
            }
            mMediaPlayer = null;
        }
    }

    public void setVideoViewColor(int color) {
    }

    @Override
    public void onPause() {
        super.onPause();
        // After destroy there is no player to save or restore, so the pause and resume handling is
        // skipped.
        if (!isDestroy()) {
            onPauseHandler();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isDestroy()) {
            onResumeHandler();
        }
    }

    private void onPauseHandler() {
        if (mMediaPlayer != null) {
            Logger.debug(this, "onPauseHandler --> " + mMediaPlayer.getMPState().toString());
            // Only states -1, 2, 4, 5 and 7 are recorded. For -1, 2 and 4 the player is released
            // and the state ends as 10, which makes resume rebuild through playVideo. For 5 and 7
            // the player is kept and only the number is stored. Any other state stores nothing.
            switch (mMediaPlayer.getMPState().getCurrentState()) {
                case -1:
                    getOnStopMpState().setCurrentState(10);
                    releaseMediaPlayer();
                    break;
                case 2:
                    getOnStopMpState().setCurrentState(2);
                    releaseMediaPlayer();
                    getOnStopMpState().setCurrentState(10);
                    break;

                case 5:
                    getOnStopMpState().setCurrentState(5);
                    break;
                case 4:
                    getOnStopMpState().setCurrentState(4);
                    // For state 4 the position has to be saved before release, because release
                    // sets the player to null.
                    saveCurrentState();
                    releaseMediaPlayer();
                    getOnStopMpState().setCurrentState(10);
                    break;
                case 7:
                    getOnStopMpState().setCurrentState(7);
                    break;
            }
        }
        if (mVideoView != null) {
            setVideoViewColor(Color.BLUE);
        }
    }

    private void onResumeHandler() {
        try {
            // States 4 and 2 re-prepare the current player at mPosition, and 10 rebuilds
            // everything from mUrl and mPosition. Afterwards the state is reset to -1, so a second
            // resume without a pause does nothing. If an exception is thrown first, the reset is
            // skipped and the old state stays.
            switch (getOnStopMpState().getCurrentState()) {
                case 4:
                case 2:
                    prepareAndPlay(mPosition);
                    break;
                case 10:
                    Logger.debug(this, "need reset --> ");
                    playVideo(mUrl, mPosition);
                    break;
            }
            Logger.debug(this, "onResumeHandler --> ");
            getOnStopMpState().setCurrentState(-1);
        } catch (Exception e) {
            Logger.printStackTrace(e);
        }
    }


    public String getUrl() {
        return mUrl;
    }

}
