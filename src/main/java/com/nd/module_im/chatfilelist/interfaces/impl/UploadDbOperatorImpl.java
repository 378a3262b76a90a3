/*
 * A thin data-access adapter that forwards every upload-record read, save and delete to the
 * UploadDentryDbOperator singleton, exposed as one lazily created shared instance.
 */
package com.nd.module_im.chatfilelist.interfaces.impl;

import com.nd.module_im.chatfilelist.bean.UploadDentry;
import com.nd.module_im.chatfilelist.db.UploadDentryDbOperator;
import com.nd.module_im.chatfilelist.interfaces.IUploadDbOperator;

import java.util.ArrayList;
import java.util.List;

class UploadDbOperatorImpl implements IUploadDbOperator {


    /**
     * Volatile so the double-checked locking in getInstance never publishes a partly built
     * instance to another thread.
     */
    private volatile static UploadDbOperatorImpl instance = null;

    public static UploadDbOperatorImpl getInstance() {
        // The first unsynchronized check skips locking once the instance exists. The second check,
        // inside the lock, stops two threads that both saw null from each creating one.
        if (null == instance) {
            synchronized (UploadDbOperatorImpl.class) {
                if (null == instance) {
                    instance = new UploadDbOperatorImpl();
                }
            }
        }
        return instance;
    }

    private UploadDbOperatorImpl() {

    }

    @Override
    public List<UploadDentry> dbGetUploadDentry(int contactType, long contactId) throws Exception {
        List<UploadDentry> uploadDentry = UploadDentryDbOperator.getInstance().getUploadDentry(contactType, contactId);
        // Callers always get a list, which is empty when the store returns null.
        if (uploadDentry == null) {
            uploadDentry = new ArrayList<>();
        }
        return uploadDentry;
    }

    @Override
    public UploadDentry dbGetUploadDentry(int contactType, long contactId, String path) throws Exception {
        return UploadDentryDbOperator.getInstance().getUploadDentry(contactType, contactId, path);
    }

    @Override
    public UploadDentry dbGetUploadDentryByMsgId(String msgId) throws Exception {
        return UploadDentryDbOperator.getInstance().getUploadDentryByMsgId(msgId);
    }

    @Override
    public void dbSaveOrUpdate(UploadDentry uploadDentry) throws Exception {
        // A null record is ignored silently.
        if(uploadDentry==null){
            return;
        }
        UploadDentryDbOperator.getInstance().updateOrSave(uploadDentry);
    }

    @Override
    public void dbDelete(UploadDentry uploadDentry) throws Exception {
        // Deletes by upload id; a null record throws NullPointerException here.
        UploadDentryDbOperator.getInstance().delete(uploadDentry.getUploadId());
    }
}
