/*
 * Copies one attachment's fields from the service bean, and builds image URLs by appending query
 * parameters to the stored uri.
 */
package com.nd.android.weiboui.bean;

import com.nd.android.weibo.bean.microblog.MicroblogAttach;

/**
 * 附件：type 0 图片，1 音频，2 视频
 */
public class AttachInfo {

    public int type;
    public String imageExt;
    public long size;
    public int width;
    public int height;
    public int duration;
    /** 视频缩略图 */
    public String thumb;
    /** 远程地址，本地微博时为文件路径 */
    private String uri;

    public AttachInfo(MicroblogAttach attach) {
        type = attach.type;
        imageExt = attach.ext;
        size = attach.size;
        width = attach.width;
        height = attach.height;
        duration = attach.duration;
        thumb = attach.thumb;
        uri = attach.url;
    }

    public String getUri() {
        return uri;
    }

    public String getImageOriginal() {
        return uri;
    }

    /** GIF 原图的静态（jpg）版本 */
    public String getImageOriginalWithJpg() {
        // Only GIFs get ext=jpg; every other extension returns the uri unchanged.
        return "gif".equalsIgnoreCase(imageExt) ? uri + "?ext=jpg" : uri;
    }

    public String getImageThumbUrl() {
        // "?" is appended directly, so this expects a uri with no query string of its own.
        return uri + "?size=240";
    }

    public String getImageThumbUrlWithJpg() {
        // Always asks for jpg, GIF or not, along with the 240 size.
        return uri + "?size=240&ext=jpg";
    }
}
