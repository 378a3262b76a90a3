/*
 * Reads and writes the stored records of unfinished uploads, by contact, by local path or by
 * message id.
 */
package com.nd.module_im.chatfilelist.interfaces;

import com.nd.module_im.chatfilelist.bean.UploadDentry;

import java.util.List;

/**
 * 上传中文件的记录
 */
public interface IUploadDbOperator {

    /**
     * Every unfinished upload of one contact. The presenter shows each one as an upload row on
     * refresh.
     */
    List<UploadDentry> dbGetUploadDentry(int contactType, long contactId) throws Exception;

    /**
     * Lookup by contact and local path, used to map upload callbacks, which carry only a path, to
     * their record.
     */
    UploadDentry dbGetUploadDentry(int contactType, long contactId, String path) throws Exception;

    UploadDentry dbGetUploadDentryByMsgId(String msgId) throws Exception;

    void dbSaveOrUpdate(UploadDentry uploadDentry) throws Exception;

    void dbDelete(UploadDentry uploadDentry) throws Exception;
}
