/*
 * Names the DBFlow database that the module's @Table models attach to, with its name and schema
 * version as constants.
 */
package com.nd.hy.android.elearning.compulsory.data.model;

import com.raizlabs.android.dbflow.annotation.Database;

/**
 * 必修模块的本地数据库
 */
@Database(name = CompulsoryDatabase.NAME, version = CompulsoryDatabase.VERSION)
public class CompulsoryDatabase {

    public static final String NAME = "ele_compulsory";
    public static final int VERSION = 1;
}
