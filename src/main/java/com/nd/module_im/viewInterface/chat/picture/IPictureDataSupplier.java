/*
 * Supplies the picture messages that a host screen offers for browsing in the large-image viewer.
 */
package com.nd.module_im.viewInterface.chat.picture;

import java.util.List;

import nd.sdp.android.im.core.im.messageImpl.PictureKeyMessage;

/**
 * 由宿主界面提供看大图时浏览的图片
 */
public interface IPictureDataSupplier {
    List<PictureKeyMessage> getMessagesWithPicture();
}
