/*
 * Reads and writes FileDentry rows in the current user's chat-file database through a single
 * shared instance. Every method opens the database anew with ChatFileDb.createDbUtil and the
 * global context, so calls always hit the database of whichever user is current at that moment.
 * Rows are picked by parent_id, by contact_type with contact_id, or by dentry_id.
 */
package com.nd.module_im.chatfilelist.db;

import com.nd.module_im.IMGlobalVariable;
import com.nd.module_im.chatfilelist.bean.FileDentry;

import java.util.List;

import nd.sdp.android.im.core.orm.frame.exception.DbException;
import nd.sdp.android.im.core.orm.frame.sqlite.SqlSelectorBuilder;
import nd.sdp.android.im.core.orm.frame.sqlite.WhereBuilder;

public class FileDentryDbOperator {

    private volatile static FileDentryDbOperator instance;

    /**
     * Lazily creates the shared instance inside a lock on the class.
     */
    public static FileDentryDbOperator getInstance() {
        if (instance == null) {
            synchronized (FileDentryDbOperator.class) {
                instance = new FileDentryDbOperator();
            }
        }
        return instance;
    }

    private FileDentryDbOperator() {

    }

    public List<FileDentry> getList(String parentDentryId) throws DbException {
        WhereBuilder where = WhereBuilder.create("parent_id", "=", parentDentryId);
        return ChatFileDb.createDbUtil(IMGlobalVariable.getContext()).
                findAll(SqlSelectorBuilder.from(FileDentry.class).where(where));
    }

    public List<FileDentry> getList(int contactType, long contactId) throws DbException {

        // Both columns must match, which pairs with the contact type and id that the DAO manager
        // stamps on each listed file.
        WhereBuilder where = WhereBuilder.create("contact_type", "=", contactType).and("contact_id", "=", contactId);
        return ChatFileDb.createDbUtil(IMGlobalVariable.getContext()).
                findAll(SqlSelectorBuilder.from(FileDentry.class).where(where));
    }

    public void saveOrUpdate(FileDentry fileDentry) throws DbException {
        ChatFileDb.createDbUtil(IMGlobalVariable.getContext()).saveOrUpdate(fileDentry);
    }

    public void saveOrUpdate(List<FileDentry> fileDentryList) throws DbException {
        ChatFileDb.createDbUtil(IMGlobalVariable.getContext()).saveOrUpdateAll(fileDentryList);
    }

    public void clearAndSave(List<FileDentry> fileDentryList) throws DbException {
        // Passes the whole list to the ORM's replace for FileDentry.
        ChatFileDb.createDbUtil(IMGlobalVariable.getContext()).replace(FileDentry.class, fileDentryList);
    }

    /**
     * Deletes every row whose dentry_id equals the given id, not just the first.
     */
    public void remove(String dentryId) throws DbException {
        ChatFileDb.createDbUtil(IMGlobalVariable.getContext())
                .delete(FileDentry.class, WhereBuilder.create("dentry_id", "=", dentryId));
    }

}
