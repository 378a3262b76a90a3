// Stand-in for the in-house picture viewer's picture page data.
package com.nd.android.sdp.common.photoviewpager.pojo;

public class PicInfo extends Info {

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final PicInfo mInfo = new PicInfo();

        public Builder previewUrl(String url) {
            mInfo.previewUrl = url;
            return this;
        }

        public Builder url(String url) {
            mInfo.url = url;
            return this;
        }

        public Builder origUrl(String url) {
            mInfo.origUrl = url;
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

        public PicInfo build() {
            return mInfo;
        }
    }
}
