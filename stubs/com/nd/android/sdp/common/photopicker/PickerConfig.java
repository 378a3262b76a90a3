// Stand-in for the in-house photo picker's configuration (com.nd.android.sdp.common.photopicker).
package com.nd.android.sdp.common.photopicker;

import java.io.Serializable;

public class PickerConfig implements Serializable {
    int maxCount = 9;
    boolean needOriginal;
    boolean showCamera;
    boolean video;

    public static class Builder {
        private final PickerConfig mConfig = new PickerConfig();

        public Builder setMaxCount(int maxCount) {
            mConfig.maxCount = maxCount;
            return this;
        }

        public Builder setNeedOriginal(boolean needOriginal) {
            mConfig.needOriginal = needOriginal;
            return this;
        }

        public Builder setShowCamera(boolean showCamera) {
            mConfig.showCamera = showCamera;
            return this;
        }

        public Builder setVideo(boolean video) {
            mConfig.video = video;
            return this;
        }

        public PickerConfig build() {
            return mConfig;
        }
    }
}
