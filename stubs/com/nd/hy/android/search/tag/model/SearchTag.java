// Stand-in for the e-learning search-tag SDK: one tag of a category, with its selection.
package com.nd.hy.android.search.tag.model;

public class SearchTag {

    private final String mId;
    private final String mTitle;
    private boolean mSelected;

    public SearchTag(String id, String title) {
        mId = id;
        mTitle = title;
    }

    public String getId() {
        return mId;
    }

    public String getTitle() {
        return mTitle;
    }

    public boolean isSelected() {
        return mSelected;
    }

    public void setSelected(boolean selected) {
        mSelected = selected;
    }
}
