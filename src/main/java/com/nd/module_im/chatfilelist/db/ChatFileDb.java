/*
 * Opens the chat-file ORM database for the current user: the file name is a fixed prefix plus the
 * current uid, and the version is 1 with an empty upgrade handler.
 */
package com.nd.module_im.chatfilelist.db;

import android.content.Context;

import com.nd.module_im.IMGlobalVariable;

import nd.sdp.android.im.core.orm.frame.OrmDbUtils;

public class ChatFileDb {
    // 数据库名称
    private static final String DATABASE_NAME = "chatfile__";
    // 数据库版本
    private static final int DATABASE_VERSION = 1;


    public static OrmDbUtils createDbUtil(Context context) {
        OrmDbUtils db = OrmDbUtils.create(context,
                DATABASE_NAME + IMGlobalVariable.getCurrentUid(),
                DATABASE_VERSION,
                new OrmDbUtils.DbUpgradeListener() {

                    // Nothing runs here, so a future version bump would leave the existing tables
                    // as they are.
                    @Override
                    public void onUpgrade(OrmDbUtils db, int oldVersion, int newVersion) {

                    }
                });

        db.setDebug(true);
        return db;
    }
}
