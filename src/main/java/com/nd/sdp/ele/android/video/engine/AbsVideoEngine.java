/*
 * Base class for a playback engine. The constructor initialises the network state singleton.
 * create builds the fit sizer and controller through subclass factories, starts the underlying SDK
 * and routes touch-down events on the video view to the NotificationService. destroy tears the SDK
 * down once. Subclasses report state through onStateChanged, which forwards to the single listener
 * if one is set.
 */
package com.nd.sdp.ele.android.video.engine;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.nd.sdp.ele.android.video.common.net.NetworkStateListener;
import com.nd.sdp.ele.android.video.core.NotificationService;
import com.nd.sdp.ele.android.video.engine.core.AbsFitSizer;
import com.nd.sdp.ele.android.video.engine.model.EngineType;
import com.nd.sdp.ele.android.video.engine.model.VideoState;
import com.nd.sdp.ele.android.video.engine.widget.VideoView;

/**
 * 播放内核基类：create 绑定画面并建立内核，playVideo 开始准备，状态经 onStateChanged 通知监听者
 */
public abstract class AbsVideoEngine {

    private final Context mContext;
    private final NotificationService mNotificationService = new NotificationService();
    private AbsFitSizer mFitSizer;
    private AbsVideoController mVideoController;
    private OnVideoStateListener mOnVideoStateListener;
    private boolean mOnPaused;
    private boolean mDestroy;

    public AbsVideoEngine(Context context) {
        mContext = context;
        // Initialises NetworkStateListener with this context so isNetworkEnable answers from real
        // connectivity rather than its default of true.
        NetworkStateListener.INSTANCE.init(context);
    }

    /**
     * 绑定画面与容器，建立控制器和播放内核；须在 playVideo 之前调用
     */
    public void create(VideoView videoView, ViewGroup container) {
        // Sizer and controller are built before onCreateVideoSdk, so the subclass can already
        // reach them through getFitSizer and getVideoController; before create, both getters
        // return null.
        mFitSizer = createFitSizer(videoView, container);
        mVideoController = createVideoController();
        onCreateVideoSdk();
        videoView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only the first finger down starts a gesture; moves, ups and extra pointers are
                // not dispatched.
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    mNotificationService.onGestureStart(event);
                }
                // Returns true for every event, so the view consumes all touches, including those
                // that are not dispatched.
                return true;
            }
        });
    }

    protected abstract AbsFitSizer createFitSizer(VideoView videoView, ViewGroup container);

    protected abstract AbsVideoController createVideoController();

    protected abstract void onCreateVideoSdk();

    protected abstract void onDestroyVideoSdk();

    /**
     * 子类设置好数据源后调用，进入准备
     */
    public void playVideo(String url, long position) {
        // Ignores url itself and only hands position to onVideoPrepare.
        onVideoPrepare(position);
    }

    public abstract void playVideo(String url, long position, int hwAccFlag);

    public abstract void replayVideo();

    protected abstract void onVideoPrepare(long position);

    public abstract EngineType getEngineType();

    public abstract int getTrackState();

    public void onPause() {
        mOnPaused = true;
    }

    public void onResume() {
        mOnPaused = false;
    }

    public void destroy() {
        if (!mDestroy) {
            // The flag turns repeat calls into no-ops, so onDestroyVideoSdk runs at most once.
            mDestroy = true;
            onDestroyVideoSdk();
        }
    }

    public boolean isOnPaused() {
        return mOnPaused;
    }

    public boolean isDestroy() {
        return mDestroy;
    }

    public Context getContext() {
        return mContext;
    }

    public AbsFitSizer getFitSizer() {
        return mFitSizer;
    }

    public AbsVideoController getVideoController() {
        return mVideoController;
    }

    public NotificationService getNotificationService() {
        return mNotificationService;
    }

    public void setOnVideoStateListener(OnVideoStateListener onVideoStateListener) {
        mOnVideoStateListener = onVideoStateListener;
    }

    public void onStateChanged(VideoState state, int subState, Object data) {
        // Without a listener, the state change is dropped.
        if (mOnVideoStateListener != null) {
            mOnVideoStateListener.onStateChanged(state, subState, data);
        }
    }

    public interface OnVideoStateListener {
        void onStateChanged(VideoState state, int subState, Object data);
    }
}
