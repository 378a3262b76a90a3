package com.nd.sdp.ele.android.video.engine.core;

import com.nd.sdp.ele.android.video.engine.model.ScaleType;

/**
 * 根据视频尺寸调整画面大小
 */
public abstract class AbsFitSizer {

    private ScaleType mScaleType = ScaleType.FitFill;

    public void setScaleType(ScaleType scaleType) {
        mScaleType = scaleType;
    }

    public ScaleType getScaleType() {
        return mScaleType;
    }

    /**
     * @param videoWidth    视频宽
     * @param videoHeight   视频高
     * @param displayWidth  显示宽
     * @param displayHeight 显示高
     */
    public abstract void setSize(int videoWidth, int videoHeight, int displayWidth, int displayHeight);
}
