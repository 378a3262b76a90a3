package com.nd.sdp.ele.android.video.engine.model;

/**
 * 播放内核类型；ORIGINAL 为系统 MediaPlayer
 */
public enum EngineType {
    ORIGINAL
}
