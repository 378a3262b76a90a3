// Stand-in for the photo viewer library: a video (address, thumbnails, size).
package com.nd.android.sdp.common.photoviewpager.pojo;

public class VideoInfo extends Info {
    public String videoUrl;
    public String thumb;
    public String bigthumb;
    public long size;

    public static Builder newBuilder() {
        return new Builder();
    }

    @Override
    public String getShowUrl() {
        return bigthumb != null ? bigthumb : thumb;
    }

    public static class Builder {
        private final VideoInfo mInfo = new VideoInfo();

        public Builder videoUrl(String videoUrl) {
            mInfo.videoUrl = videoUrl;
            return this;
        }

        public Builder thumb(String thumb) {
            mInfo.thumb = thumb;
            return this;
        }

        public Builder bigthumb(String bigthumb) {
            mInfo.bigthumb = bigthumb;
            return this;
        }

        public Builder size(long size) {
            mInfo.size = size;
            return this;
        }

        public VideoInfo build() {
            return mInfo;
        }
    }
}
