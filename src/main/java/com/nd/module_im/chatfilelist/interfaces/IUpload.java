/*
 * Uploads a local file into a conversation's file folder and exposes the records of unfinished
 * uploads.
 */
package com.nd.module_im.chatfilelist.interfaces;

import com.nd.module_im.chatfilelist.bean.UploadDentry;

/**
 * 上传会话文件：没有上传完的同一文件接着上传
 */
public interface IUpload {

    IUploadDbOperator getDbOperator();

    /**
     * The presenter treats a null result as failure. It treats a returned record that can no
     * longer be found by path as an upload that already finished.
     */
    UploadDentry upload(String convId, String localPath, String md5, int contactType, long contactId) throws Exception;
}
