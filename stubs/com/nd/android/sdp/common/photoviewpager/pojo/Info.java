// Stand-in for the photo viewer library: one item of the viewer (a picture or a video).
package com.nd.android.sdp.common.photoviewpager.pojo;

public abstract class Info {
    /** The picture shown for the item (a video's thumbnail). */
    public abstract String getShowUrl();
}
