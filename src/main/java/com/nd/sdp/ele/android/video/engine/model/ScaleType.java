/*
 * Scaling modes AbsFitSizer can hold; FitFill is its default.
 */
package com.nd.sdp.ele.android.video.engine.model;

/**
 * 画面缩放方式；FitFill 按比例缩放到容器内最大
 */
public enum ScaleType {
    FitFill
}
