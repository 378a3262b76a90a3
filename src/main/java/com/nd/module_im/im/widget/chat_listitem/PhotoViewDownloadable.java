/*
 * Implemented by chat rows that accept a PhotoViewExtraDownloader to use when their image is
 * opened full size.
 */
package com.nd.module_im.im.widget.chat_listitem;

import com.nd.module_im.im.util.PhotoViewExtraDownloader;

/**
 * 看大图时用聊天界面的下载器的行
 */
public interface PhotoViewDownloadable {
    void setPhotoViewExtraDownloader(PhotoViewExtraDownloader downloader);
}
