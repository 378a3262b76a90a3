// Stand-in for the photo viewer library: a picture (preview and full address, size).
package com.nd.android.sdp.common.photoviewpager.pojo;

public class PicInfo extends Info {
    public String previewUrl;
    public String url;
    public long size;

    public static Builder newBuilder() {
        return new Builder();
    }

    @Override
    public String getShowUrl() {
        return url;
    }

    public static class Builder {
        private final PicInfo mInfo = new PicInfo();

        public Builder previewUrl(String previewUrl) {
            mInfo.previewUrl = previewUrl;
            return this;
        }

        public Builder url(String url) {
            mInfo.url = url;
            return this;
        }

        public Builder size(long size) {
            mInfo.size = size;
            return this;
        }

        public PicInfo build() {
            return mInfo;
        }
    }
}
