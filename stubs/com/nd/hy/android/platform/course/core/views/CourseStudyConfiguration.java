// Stand-in for the course platform SDK: the settings of the course study page.
package com.nd.hy.android.platform.course.core.views;

import com.nd.sdp.ele.android.video.engine.model.ScaleType;

import java.io.Serializable;

public class CourseStudyConfiguration implements Serializable {

    private String expanderPluginPath;
    private int collapsingToolbarHeight;
    private int fullScreenType;
    private ScaleType scaleTypePlayer = ScaleType.FitFill;
    private int offscreenPageLimit;
    private boolean enableSingleResource;
    private boolean enableReaderFitWidth;
    private String videoPluginPath;
    private String readerPluginPath;
    private int customBackIcon = -1;
    private String defaultSelectedTabId;
    private int intentFlags;

    public String getExpanderPluginPath() {
        return expanderPluginPath;
    }

    public int getCollapsingToolbarHeight() {
        return collapsingToolbarHeight;
    }

    public int getFullScreenType() {
        return fullScreenType;
    }

    public ScaleType getScaleTypePlayer() {
        return scaleTypePlayer;
    }

    public int getOffscreenPageLimit() {
        return offscreenPageLimit;
    }

    public boolean isEnableSingleResource() {
        return enableSingleResource;
    }

    public boolean isEnableReaderFitWidth() {
        return enableReaderFitWidth;
    }

    public String getVideoPluginPath() {
        return videoPluginPath;
    }

    public String getReaderPluginPath() {
        return readerPluginPath;
    }

    /**
     * @return the back icon, 0 for none, -1 for the default
     */
    public int getCustomBackIcon() {
        return customBackIcon;
    }

    public String getDefaultSelectedTabId() {
        return defaultSelectedTabId;
    }

    public int getIntentFlags() {
        return intentFlags;
    }

    public static class Builder {
        private final CourseStudyConfiguration mConfiguration = new CourseStudyConfiguration();

        public Builder setExpanderPluginPath(String path) {
            mConfiguration.expanderPluginPath = path;
            return this;
        }

        public Builder setCollapsingToolbarHeight(int height) {
            mConfiguration.collapsingToolbarHeight = height;
            return this;
        }

        public Builder setFullScreenType(int type) {
            mConfiguration.fullScreenType = type;
            return this;
        }

        public Builder setScaleTypePlayer(ScaleType scaleType) {
            mConfiguration.scaleTypePlayer = scaleType;
            return this;
        }

        public Builder setOffscreenPageLimit(int limit) {
            mConfiguration.offscreenPageLimit = limit;
            return this;
        }

        public Builder setEnableSingleResource(boolean enable) {
            mConfiguration.enableSingleResource = enable;
            return this;
        }

        public Builder setEnableReaderFitWidth(boolean enable) {
            mConfiguration.enableReaderFitWidth = enable;
            return this;
        }

        public Builder setVideoPluginPath(String path) {
            mConfiguration.videoPluginPath = path;
            return this;
        }

        public Builder setReaderPluginPath(String path) {
            mConfiguration.readerPluginPath = path;
            return this;
        }

        public Builder setCustomBackIcon(int icon) {
            mConfiguration.customBackIcon = icon;
            return this;
        }

        public Builder setDefaultSelectedTabId(String tabId) {
            mConfiguration.defaultSelectedTabId = tabId;
            return this;
        }

        public Builder setIntentFlags(int flags) {
            mConfiguration.intentFlags = flags;
            return this;
        }

        public CourseStudyConfiguration build() {
            return mConfiguration;
        }
    }
}
