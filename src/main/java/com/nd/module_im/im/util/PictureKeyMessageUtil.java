/*
 * Builds the thumbnail, big and original image URLs of a picture message from its dentry id
 * through IMStringUtils.getFullImageUrl. The three differ only in the size argument.
 */
package com.nd.module_im.im.util;

import com.nd.module_im.IMConst;
import com.nd.module_im.common.utils.IMStringUtils;

import nd.sdp.android.im.core.im.messageImpl.PictureKeyMessage;

/**
 * 会话图片的缩略图、大图、原图地址
 */
public class PictureKeyMessageUtil {

    public static String getThumbPath(PictureKeyMessage message) {
        return IMStringUtils.getFullImageUrl(message.getDentryId(), IMConst.DEFAULT_THUMB_SIZE);
    }

    public static String getBigPath(PictureKeyMessage message) {
        return IMStringUtils.getFullImageUrl(message.getDentryId(), IMConst.DEFAULT_BIG_SIZE);
    }

    public static String getOriginalPath(PictureKeyMessage message) {
        // The original-image URL passes a size of 0 instead of a size constant.
        return IMStringUtils.getFullImageUrl(message.getDentryId(), 0);
    }
}
