/*
 * Stores records of files still being uploaded, in the same per-user database as the file list,
 * through a single shared instance. Records are looked up by contact, by contact plus local file
 * path, or by message id. Each record is removed by its upload id. Every call opens the database
 * again for the current user.
 */
package com.nd.module_im.chatfilelist.db;

import com.nd.module_im.IMGlobalVariable;
import com.nd.module_im.chatfilelist.bean.UploadDentry;

import java.util.List;

import nd.sdp.android.im.core.orm.frame.exception.DbException;
import nd.sdp.android.im.core.orm.frame.sqlite.SqlSelectorBuilder;
import nd.sdp.android.im.core.orm.frame.sqlite.WhereBuilder;

/**
 * 正在上传的文件Dentry
 *
 */
public class UploadDentryDbOperator {

    private volatile static UploadDentryDbOperator instance;

    public static UploadDentryDbOperator getInstance() {
        if (instance == null) {
            synchronized (UploadDentryDbOperator.class) {
                instance = new UploadDentryDbOperator();
            }
        }
        return instance;
    }

    private UploadDentryDbOperator() {

    }

    public List<UploadDentry> getUploadDentry(int contactType, long contactId) throws DbException {

        WhereBuilder where = WhereBuilder.create("contact_type", "=", contactType)
                .and("contact_id", "=", contactId);
        return ChatFileDb.createDbUtil(IMGlobalVariable.getContext()).
                findAll(SqlSelectorBuilder.from(UploadDentry.class).where(where));
    }

    /**
     * All three columns must match. findFirst gives one row even if several share the same contact
     * and local path, and its result is cast to UploadDentry.
     */
    public UploadDentry getUploadDentry(int contactType, long contactId, String localPath) throws DbException {

        WhereBuilder where = WhereBuilder.create("contact_type", "=", contactType)
                .and("contact_id", "=", contactId).and("local_path", "=", localPath);
        return (UploadDentry)ChatFileDb.createDbUtil(IMGlobalVariable.getContext()).
                findFirst(SqlSelectorBuilder.from(UploadDentry.class).where(where));
    }

    /**
     * Reads all rows with this message id and keeps the first. An empty or null result gives null.
     */
    public UploadDentry getUploadDentryByMsgId(String msgId) throws DbException {

        WhereBuilder where = WhereBuilder.create("msg_id", "=", msgId);
        List<UploadDentry> uploadDentries = ChatFileDb.createDbUtil(IMGlobalVariable.getContext()).
                findAll(SqlSelectorBuilder.from(UploadDentry.class).where(where));
        if(uploadDentries == null || uploadDentries.isEmpty()){
            return null;
        }

        return uploadDentries.get(0);
    }

    /**
     * Inserts the record, or updates the stored row that has the same id.
     */
    public void updateOrSave(UploadDentry uploadDentry) throws DbException {
        ChatFileDb.createDbUtil(IMGlobalVariable.getContext()).saveOrUpdate(uploadDentry);
    }

    /**
     * Deletes by the entity's id column, which is given here as the upload id string.
     */
    public void delete(String uploadId) throws DbException {
        ChatFileDb.createDbUtil(IMGlobalVariable.getContext())
                .deleteById(UploadDentry.class, uploadId);
    }

}
