/*
 * Lazily created singleton that keeps quick replies in a per-user ORM SQLite database, which
 * getDbUtil opens on first use and VersionUpgradeListener migrates. Public operations catch
 * exceptions and report failure as false or null. A reply whose resId is not -1 is a default: its
 * text is taken from the im_chat_default_quick_reply string array at that index. A resId of -1
 * marks text the user wrote.
 */
package com.nd.module_im.im.db;

import android.content.Context;

import com.nd.module_im.IMGlobalVariable;
import com.nd.module_im.R;
import com.nd.module_im.im.bean.QuickReply;
import com.nd.module_im.im.bean.QuickReplyList;

import java.io.File;
import java.util.Iterator;
import java.util.List;

import nd.sdp.android.im.core.orm.frame.OrmDbUtils;
import nd.sdp.android.im.core.orm.frame.sqlite.SqlSelectorBuilder;
import nd.sdp.android.im.core.orm.frame.sqlite.WhereBuilder;

public final class QuickReplyOperator {

    /**
     * With uid 123 the database file is named "IM_DB__123.db", because another underscore is added
     * after this prefix.
     */
    public static final String DB_NAME = "IM_DB_";

    private VersionUpgradeListener mVerListener = null;
    private OrmDbUtils mDb;
    /**
     * Passed to OrmDbUtils.create; an existing file with a lower version makes onUpgrade run with
     * its old version.
     */
    public static final int TABLE_VERSION = 2;

    private static QuickReplyOperator mQuickReplyDbOperator = null;

    private QuickReplyOperator() {
    }

    public static QuickReplyOperator getInstance() {
        if (mQuickReplyDbOperator == null) {
            synchronized (QuickReplyOperator.class) {
                if (mQuickReplyDbOperator == null) {
                    mQuickReplyDbOperator = new QuickReplyOperator();
                }
            }
        }
        return mQuickReplyDbOperator;
    }

    /**
     * The database is opened once and reused; the uid is read only at opening, so another user's
     * database is used only after close().
     */
    private OrmDbUtils getDbUtil(Context context) {
        if (mDb == null) {
            mVerListener = new VersionUpgradeListener();
            mDb = OrmDbUtils.create(context, DB_NAME + "_" + IMGlobalVariable.getCurrentUid() + ".db", TABLE_VERSION, mVerListener);
            mDb.setDebug(true);
        }
        return mDb;
    }

    public void close() {
        if (mDb != null) {
            mDb.close();
            mDb = null;
        }
    }

    /**
     * 清除数据库,返回true 表明成功， false表明失败
     */
    public boolean clear() {
        // Deletes the file only if the database was opened in this instance, closing it first;
        // otherwise returns false.
        boolean bRet = false;
        if (mDb != null) {
            File f = (IMGlobalVariable.getContext().getDatabasePath(mDb.getDbFile().getPath()));
            close();
            bRet = f.delete();
        }
        return bRet;
    }

    public boolean insertReply(QuickReply reply) {
        boolean b = false;
        // Refuses null and replies whose uuid is already stored, returning false.
        if (reply == null || isExists(reply)) {
            return b;
        }
        try {
            OrmDbUtils dbUtil = getDbUtil(IMGlobalVariable.getContext());
            dbUtil.save(reply, "uu_quickreply");
            b = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return b;
    }

    /**
     * 删除指定的一条回复
     */
    public boolean deleteReply(QuickReply reply) {
        boolean b = false;
        if (reply == null) {
            return b;
        }

        try {
            OrmDbUtils dbUtil = getDbUtil(IMGlobalVariable.getContext());
            // Deletes rows by uuid and returns true whenever no exception is thrown, even if no
            // row matched.
            dbUtil.delete(QuickReply.class, WhereBuilder.create("uuid", "=", reply.getUUID()));
            b = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return b;
    }

    public boolean updateReply(QuickReply reply) {
        boolean b = false;
        if (reply == null) {
            return b;
        }
        try {
            OrmDbUtils dbUtil = getDbUtil(IMGlobalVariable.getContext());
            // Saves to the same table as insertReply, without the existence check.
            dbUtil.save(reply, "uu_quickreply");
            b = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return b;
    }

    public QuickReplyList getReply() {
        QuickReplyList obsgList = null;
        try {
            SqlSelectorBuilder sb = SqlSelectorBuilder.from(QuickReply.class);
            // Replies come back ordered by _index; any exception makes the result null rather than
            // an empty list.
            sb.orderBy("_index");
            OrmDbUtils dbUtil = getDbUtil(IMGlobalVariable.getContext());
            List<QuickReply> list = dbUtil.findAll(sb, "uu_quickreply");
            obsgList = new QuickReplyList();
            obsgList.addAll(list);
        } catch (Exception e) {
            e.printStackTrace();
            obsgList = null;
        }
        return obsgList;
    }

    public boolean isExists(QuickReply reply) {
        boolean b = false;
        try {
            SqlSelectorBuilder sb = SqlSelectorBuilder.from(QuickReply.class);
            sb.where("uuid", "=", reply.getUUID());

            OrmDbUtils dbUtil = getDbUtil(IMGlobalVariable.getContext());
            List<QuickReply> list = dbUtil.findAll(sb, "uu_quickreply");
            // True when at least one row has the reply's uuid; a query error also gives false.
            b = (list != null && list.size() != 0 ? true : false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return b;
    }

    /**
     * 同步默认的快捷回复为当前系统使用的语言;
     * 只更新resId不为-1的消息;其他的不更新,以免覆盖掉用户设置好的内容;
     * 更新失败时中止并返回当前的记录;
     */
    public QuickReplyList synDefaultReplyLanguage() {
        QuickReplyList obsgList = getReply();
        if (obsgList == null || obsgList.size() == 0) {
            return obsgList;
        }
        final int obsgCount = obsgList.size();
        final String[] localReplyText = IMGlobalVariable.getContext().getResources().getStringArray(R.array.im_chat_default_quick_reply);

        // Only defaults are rewritten; a resId outside the array, such as 7 with five strings,
        // gets the text "unknow". The first failed update stops the loop, and earlier replies stay
        // updated.
        for (int i = 0; i < obsgCount; i++) {
            QuickReply reply = obsgList.get(i);
            if (reply.getResId() != -1) {
                final int resIndex = reply.getResId();
                String text = "unknow";
                if (0 <= resIndex && resIndex < localReplyText.length) {
                    text = localReplyText[resIndex];
                }
                reply.setText(text);
                if (!updateReply(reply)) {
                    return obsgList;
                }
            }
        }
        return obsgList;
    }

    private class VersionUpgradeListener implements OrmDbUtils.UpgradeListener {

        @Override
        public void onUpgrade(OrmDbUtils db, int oldVersion, int newVersion) {
            // Only an old version of 1 is migrated; newVersion is not consulted.
            switch (oldVersion) {
                case 1:
                    fixVersion1DefaultQuickReplyResIdError(db);
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * 从1升级到2的时候，清除所有的默认快捷回复，插入当前系统语言的快捷回复;
     */
    private void fixVersion1DefaultQuickReplyResIdError(OrmDbUtils dbUtils) {
        // Rebuilds the list in memory, then replaces the whole table with it; any exception is
        // printed and ignored.
        try {
            /**
             * 预获得所有的回复
             */
            SqlSelectorBuilder sb = SqlSelectorBuilder.from(QuickReply.class);
            sb.orderBy("_index");
            List<QuickReply> list = dbUtils.findAll(sb, "uu_quickreply");
            QuickReplyList obsgList = new QuickReplyList();
            obsgList.addAll(list);

            /**
             * 删除所有的默认回复
             */
            if (obsgList.size() != 0) {
                Iterator<QuickReply> it = obsgList.iterator();
                while (it.hasNext()) {
                    QuickReply reply = it.next();
                    // Removes stored defaults and keeps user-written replies.
                    if (reply.getResId() != -1) {
                        it.remove();
                    }
                }
            }
            /**
             * 设置本地默认的回复;
             */
            final String[] localReplyText = IMGlobalVariable.getContext().getResources().getStringArray(R.array.im_chat_default_quick_reply);
            int len = localReplyText.length;
            for (int i = 0; i < len; i++) {
                String text = localReplyText[i];
                QuickReply reply = new QuickReply();
                reply.setText(text);
                reply.setOrder(i);
                reply.setResId(i);
                // Defaults are inserted at the front with order and resId equal to their index, so
                // three defaults and user reply U give d0, d1, d2, U.
                obsgList.add(i, reply);
            }

            /**
             * 重新排序后持久化存储;
             */
            obsgList.resort();
            // The table is dropped and the resorted list saved in full.
            dbUtils.dropTable(QuickReply.class);
            dbUtils.saveAll(obsgList);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
