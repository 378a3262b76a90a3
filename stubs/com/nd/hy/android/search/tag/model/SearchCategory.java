// Stand-in for the e-learning search-tag SDK: a tag category (e.g. subject, level); at most one of
// its tags is selected, none meaning "All".
package com.nd.hy.android.search.tag.model;

import java.util.ArrayList;
import java.util.List;

public class SearchCategory {

    private final String mId;
    private final String mTitle;
    private final List<SearchTag> mTags = new ArrayList<>();

    public SearchCategory(String id, String title) {
        mId = id;
        mTitle = title;
    }

    public String getId() {
        return mId;
    }

    public String getTitle() {
        return mTitle;
    }

    public List<SearchTag> getTags() {
        return mTags;
    }

    /**
     * Selects the tag (null: "All") and unselects the others of this category.
     */
    public void select(SearchTag tag) {
        for (SearchTag t : mTags) {
            t.setSelected(t == tag);
        }
    }

    /**
     * @return the selected tag, or null for "All"
     */
    public SearchTag getSelected() {
        for (SearchTag t : mTags) {
            if (t.isSelected()) {
                return t;
            }
        }
        return null;
    }
}
