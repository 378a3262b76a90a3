/*
 * Picks the addresses the media viewer loads for an attachment, choosing by the view config's
 * edit, local and detail flags.
 */
package com.nd.android.weiboui.utils.weibo;

import com.nd.android.weiboui.bean.AttachInfo;
import com.nd.android.weiboui.utils.common.ImageUtils;
import com.nd.android.weiboui.widget.weibo.attachView.AttachViewFactory.AttachViewConfig;

/**
 * 查看器里图片和视频的地址；预览地址与列表里图片的地址（视图的tag）相同
 */
public class PhotoViewUtil {

    /**
     * The video helpers ignore the config, and the big and small thumbnails return the same value.
     */
    public static String getVideoUrl(AttachInfo attach, AttachViewConfig config) {
        return attach.getUri();
    }

    public static String getVideoThumb(AttachInfo attach, AttachViewConfig config) {
        return attach.thumb;
    }

    public static String getVideoBigThumb(AttachInfo attach, AttachViewConfig config) {
        return attach.thumb;
    }

    public static String getImgPreviewUrl(AttachInfo attach, AttachViewConfig config) {
        // Edit mode and local files read from disk, detail views use the original, and list views
        // use the thumbnail, taking the WithJpg address for GIFs and the plain one otherwise.
        if (config.isEditMode || config.isLocal) {
            return "file://" + attach.getUri();
        } else if (config.isInDetail) {
            return attach.getImageOriginalWithJpg();
        }
        return ImageUtils.isGifForWeibo(attach.imageExt, attach.getUri())
                ? attach.getImageThumbUrlWithJpg() : attach.getImageThumbUrl();
    }

    public static String getImgOrigUrl(AttachInfo attach, AttachViewConfig config) {
        // Only the local flag switches to a file address here; edit mode alone still uses the
        // server original.
        return config.isLocal ? "file://" + attach.getUri() : attach.getImageOriginal();
    }
}
