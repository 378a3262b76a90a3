// Stand-in for the course platform SDK: one catalogue row (title, its data, its kind).
package com.nd.hy.android.platform.course.core.views.common;

public class CatalogListItem<T> {

    private final String mTitle;
    private final T mData;
    private final ItemType mItemType;

    public CatalogListItem(String title, T data, ItemType itemType) {
        mTitle = title;
        mData = data;
        mItemType = itemType;
    }

    public String getTitle() {
        return mTitle;
    }

    public T getData() {
        return mData;
    }

    public ItemType getItemType() {
        return mItemType;
    }
}
