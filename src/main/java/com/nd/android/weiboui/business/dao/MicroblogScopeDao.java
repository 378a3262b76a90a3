package com.nd.android.weiboui.business.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.nd.android.weibo.bean.user.MicroblogScope;
import com.nd.smartcan.appfactory.AppFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * 圈子列表的本地缓存（按用户）
 */
public class MicroblogScopeDao extends SQLiteOpenHelper {

    public MicroblogScopeDao() {
        super(AppFactory.instance().getApplicationContext(), "weibo_scope.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE scope (uid INTEGER, scope_id TEXT, scope_name TEXT, scope_type TEXT, pos INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** 没有缓存时为null */
    public List<MicroblogScope> queryScopeList(long uid) {
        List<MicroblogScope> list = new ArrayList<>();
        Cursor c = getReadableDatabase().query("scope", new String[]{"scope_id", "scope_name", "scope_type"},
                "uid = ?", new String[]{String.valueOf(uid)}, null, null, "pos");
        try {
            while (c.moveToNext()) {
                MicroblogScope scope = new MicroblogScope();
                scope.scopeId = c.getString(0);
                scope.scopeName = c.getString(1);
                scope.scopeType = c.getString(2);
                list.add(scope);
            }
        } finally {
            c.close();
        }
        return list.isEmpty() ? null : list;
    }

    public void refreshScopeList(long uid, List<MicroblogScope> list) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            db.delete("scope", "uid = ?", new String[]{String.valueOf(uid)});
            for (int i = 0; i < list.size(); i++) {
                ContentValues values = new ContentValues();
                values.put("uid", uid);
                values.put("scope_id", list.get(i).scopeId);
                values.put("scope_name", list.get(i).scopeName);
                values.put("scope_type", list.get(i).scopeType);
                values.put("pos", i);
                db.insert("scope", null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
