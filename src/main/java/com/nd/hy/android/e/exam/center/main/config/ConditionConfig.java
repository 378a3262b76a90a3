/*
 * Immutable pair of a tag id and a sort type. It is Serializable, so it can travel as an intent or
 * bundle extra.
 */
package com.nd.hy.android.e.exam.center.main.config;

import java.io.Serializable;

/**
 * 标签筛选跳转的条件: 标签与排序(1 最新, 2 最热)
 */
public class ConditionConfig implements Serializable {

    private final String mTagId;
    private final int mSortType;

    public ConditionConfig(String tagId, int sortType) {
        mTagId = tagId;
        mSortType = sortType;
    }

    public String getTagId() {
        return mTagId;
    }

    public int getSortType() {
        return mSortType;
    }
}
