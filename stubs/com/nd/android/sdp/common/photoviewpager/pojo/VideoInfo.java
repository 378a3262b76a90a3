// Stand-in for the in-house picture viewer's video page data: the page shows the big thumbnail and
// the original is the video.
package com.nd.android.sdp.common.photoviewpager.pojo;

public class VideoInfo extends Info {

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final VideoInfo mInfo = new VideoInfo();

        public Builder videoUrl(String url) {
            mInfo.origUrl = url;
            return this;
        }

        public Builder thumb(String url) {
            mInfo.previewUrl = url;
            return this;
        }

        public Builder bigthumb(String url) {
            mInfo.url = url;
            return this;
        }

        public Builder size(long size) {
            mInfo.size = size;
            return this;
        }

        public Builder md5(String md5) {
            mInfo.md5 = md5;
            return this;
        }

        public VideoInfo build() {
            return mInfo;
        }
    }
}
