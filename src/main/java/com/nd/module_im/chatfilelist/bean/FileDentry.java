/*
 * Table row that caches one file of a conversation folder locally, keyed by its dentry id.
 * setFromDentry copies the server fields from a content-service Dentry. The owning contact is set
 * separately through setContactType and setContactId, which the shown setFromDentry never touches.
 * The presenter reads the cached rows back by contact and turns each into a FileInfo.
 */
package com.nd.module_im.chatfilelist.bean;

import com.nd.smartcan.content.model.Dentry;

import nd.sdp.android.im.core.orm.frame.annotation.Column;
import nd.sdp.android.im.core.orm.frame.annotation.Id;
import nd.sdp.android.im.core.orm.frame.annotation.NoAutoIncrement;
import nd.sdp.android.im.core.orm.frame.annotation.Table;

/**
 * 会话文件夹里的一个文件（内容服务的 dentry），本地缓存一份
 */
@Table(name = "file_dentry")
public class FileDentry {

    /**
     * Primary key taken from the server's dentry id, not generated by the table, so saving the
     * same dentry again targets the same row.
     */
    @Id
    @NoAutoIncrement
    @Column(column = "dentry_id")
    private String dentryId;
    @Column(column = "parent_id")
    private String parentId;
    @Column(column = "contact_type")
    private int contactType;
    @Column(column = "contact_id")
    private long contactId;
    @Column(column = "name")
    private String name;
    @Column(column = "path")
    private String path;
    @Column(column = "size")
    private long size;
    /**
     * Server modification time. The presenter sorts by it newest first and uses the last row's
     * value as the offset for the next page.
     */
    @Column(column = "update_at")
    private long updateAt;

    /**
     * Dentry ids are turned into strings with toString, and a null id stays null. Contact type and
     * id are left unchanged, so the caller must set them for the row to be found by contact.
     */
    public void setFromDentry(Dentry dentry) {
        dentryId = dentry.getDentryId() == null ? null : dentry.getDentryId().toString();
        parentId = dentry.getParentId() == null ? null : dentry.getParentId().toString();
        name = dentry.getName();
        path = dentry.getPath();
        size = dentry.getSize();
        updateAt = dentry.getUpdateAt();
    }

    public String getDentryId() {
        return dentryId;
    }

    public void setContactType(int contactType) {
        this.contactType = contactType;
    }

    public void setContactId(long contactId) {
        this.contactId = contactId;
    }

    public String getName() {
        return name;
    }

    public long getSize() {
        return size;
    }

    public long getUpdateAt() {
        return updateAt;
    }
}
