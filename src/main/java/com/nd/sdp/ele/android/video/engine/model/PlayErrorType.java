/*
 * Categories under which ErrorInfo can report a playback failure.
 */
package com.nd.sdp.ele.android.video.engine.model;

/**
 * 播放错误类型
 */
public enum PlayErrorType {
    UNKNOWN,
    NETWORK,
    IO,
    FORMAT,
    TIMEOUT,
    SERVER_DIED,
    EARLY_COMPLETE
}
