/*
 * Table row recording one upload that has not finished, keyed by upload id. It stores the owning
 * contact, the local file path, the message id, the MD5 and the size. The presenter lists these
 * rows per contact to show upload rows. It finds a row by local path when upload callbacks arrive,
 * and deletes it once the upload succeeds or the row is removed.
 */
package com.nd.module_im.chatfilelist.bean;

import nd.sdp.android.im.core.orm.frame.annotation.Column;
import nd.sdp.android.im.core.orm.frame.annotation.Id;
import nd.sdp.android.im.core.orm.frame.annotation.NoAutoIncrement;
import nd.sdp.android.im.core.orm.frame.annotation.Table;

/**
 * 正在上传（或上传中断）的文件，上传成功后删除
 */
@Table(name = "upload_dentry")
public class UploadDentry {

    /**
     * Key supplied by the caller through the public constructor rather than generated by the
     * table.
     */
    @Id
    @NoAutoIncrement
    @Column(column = "upload_id")
    private String uploadId;
    @Column(column = "contact_type")
    private int contactType;
    @Column(column = "contact_id")
    private long contactId;
    /**
     * Upload callbacks report only a path, so the presenter matches them to this record through
     * this value within the current contact.
     */
    @Column(column = "local_path")
    private String localPath;
    @Column(column = "msg_id")
    private String msgId;
    /**
     * Kept so that a retried upload can pass the same MD5 back into quickUpload.
     */
    @Column(column = "md5")
    private String md5;
    @Column(column = "size")
    private long size;

    /**
     * Only this class or reflection can use the no-argument constructor; other code must supply an
     * upload id.
     */
    private UploadDentry() {
    }

    public UploadDentry(String uploadId) {
        this.uploadId = uploadId;
    }

    public String getUploadId() {
        return uploadId;
    }

    public int getContactType() {
        return contactType;
    }

    public void setContactType(int contactType) {
        this.contactType = contactType;
    }

    public long getContactId() {
        return contactId;
    }

    public void setContactId(long contactId) {
        this.contactId = contactId;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }
}
