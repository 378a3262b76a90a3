// Stand-in for the in-house picture viewer's page data: what a page shows and its original.
package com.nd.android.sdp.common.photoviewpager.pojo;

public abstract class Info {
    String url;
    String previewUrl;
    String origUrl;
    long size;
    String md5;

    /** The address the page shows. */
    public String getUrl() {
        return url;
    }

    public String getPreviewUrl() {
        return previewUrl;
    }

    public String getOrigUrl() {
        return origUrl;
    }

    public long getSize() {
        return size;
    }

    public String getMd5() {
        return md5;
    }
}
