/*
 * Callbacks a row implements to show upload progress, failure, or success with the resulting path.
 */
package com.nd.module_im.viewInterface.chat.chatListItem;

/**
 * 一行的文件上传状态显示
 */
public interface IUploadDisplay {
    void showUploadingLayout(long current, long total);

    void showUploadFailLayout();

    void showUploadSuccessLayout(String path);
}
