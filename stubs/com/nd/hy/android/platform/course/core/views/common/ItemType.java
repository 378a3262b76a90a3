// Stand-in for the course platform SDK: kinds of catalogue rows.
package com.nd.hy.android.platform.course.core.views.common;

public enum ItemType {
    PART(0), CHAPTER(1), RESOURCE(2);

    private final int mIndex;

    ItemType(int index) {
        mIndex = index;
    }

    public int getIndex() {
        return mIndex;
    }

    public static ItemType valueOfIndex(int index) {
        for (ItemType type : values()) {
            if (type.mIndex == index) {
                return type;
            }
        }
        throw new IllegalArgumentException("no item type " + index);
    }
}
