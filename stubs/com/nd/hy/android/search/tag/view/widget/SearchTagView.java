// Stand-in for the maker's search-tag SDK (com.nd.hy.android.search.tag): the tag filter header. The tags
// of a custom type come from an in-process store seeded from search-tags.json (stubs/com/nd/hy/android/
// search/tag/), loaded off the main thread and handed back on it.
package com.nd.hy.android.search.tag.view.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Handler;
import android.os.Looper;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.nd.hy.android.search.tag.view.adapter.EleSearchCategoryAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SearchTagView extends HorizontalScrollView {

    public static final String DATA_FILE = "stubs/com/nd/hy/android/search/tag/search-tags.json";

    /**
     * One tag; the selection is kept on it so every adapter showing the list agrees.
     */
    public static class Tag {
        public final String id;
        public final String title;
        public boolean selected;

        Tag(String id, String title) {
            this.id = id;
            this.title = title;
        }
    }

    private final LinearLayout mRow;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private EleSearchCategoryAdapter mAdapter;
    private List<Tag> mDataList = new ArrayList<>();
    private OnSelectChangeListener mOnSelectChangeListener;
    private OnLoadTagListener mOnLoadTagListener;
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            fillRow();
        }
    };

    public SearchTagView(Context context) {
        super(context);
        mRow = new LinearLayout(context);
        addView(mRow);
    }

    public void setAdapter(EleSearchCategoryAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        mAdapter.setShowAll(true);
        mAdapter.registerDataSetObserver(mObserver);
        mAdapter.setDataList(mDataList);
    }

    /**
     * Reports the adapter's selection changes to the select listener.
     */
    public void setOnSelectChangeListener() {
        mAdapter.setOnSelectChangeListener(new EleSearchCategoryAdapter.OnSelectChangeListener() {
            @Override
            public void OnSelectChangeListener(String position) {
                if (mOnSelectChangeListener != null) {
                    mOnSelectChangeListener.onSelectChangeListener(getTagIdsOfFilterCondition(),
                            getFilterConditionTitles(), getFilterConditionTitles());
                }
            }
        });
    }

    public void setOnSelectChangeListener(OnSelectChangeListener listener) {
        mOnSelectChangeListener = listener;
    }

    public void setOnLoadTagListener(OnLoadTagListener listener) {
        mOnLoadTagListener = listener;
    }

    /**
     * Loads the tags of the custom type; the load listener then gets the selected tag ids.
     */
    public void requestNetWorkData(final String customType) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<Tag> tags = new ArrayList<>();
                String error = null;
                try {
                    @SuppressWarnings("unchecked")
                    Map<String, List<Map<String, String>>> store = new ObjectMapper().readValue(new File(DATA_FILE), Map.class);
                    List<Map<String, String>> items = store.get(customType);
                    if (items == null) {
                        error = "No tags of type " + customType;
                    } else {
                        for (Map<String, String> item : items) {
                            tags.add(new Tag(item.get("id"), item.get("title")));
                        }
                    }
                } catch (Exception e) {
                    error = String.valueOf(e.getMessage());
                }
                final String failure = error;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (failure != null) {
                            if (mOnLoadTagListener != null) {
                                mOnLoadTagListener.onLoadTagFail(failure);
                            }
                            return;
                        }
                        mDataList = tags;
                        if (mAdapter != null) {
                            mAdapter.setDataList(mDataList);
                        }
                        if (mOnLoadTagListener != null) {
                            mOnLoadTagListener.onLoadTagSuccess(getTagIdsOfFilterCondition());
                        }
                    }
                });
            }
        }).start();
    }

    public List<Tag> getDataList() {
        return mDataList;
    }

    /**
     * @return the selected tags
     */
    public List<Tag> getFilterConditions() {
        List<Tag> selected = new ArrayList<>();
        for (Tag tag : mDataList) {
            if (tag.selected) {
                selected.add(tag);
            }
        }
        return selected;
    }

    public List<String> getTagIdsOfFilterCondition() {
        List<String> ids = new ArrayList<>();
        for (Tag tag : getFilterConditions()) {
            ids.add(tag.id);
        }
        return ids;
    }

    /**
     * @return the selected tags' titles joined by " • ", empty when none
     */
    public String getFilterConditionTitles() {
        StringBuilder builder = new StringBuilder();
        for (Tag tag : getFilterConditions()) {
            if (builder.length() > 0) {
                builder.append(" • ");
            }
            builder.append(tag.title);
        }
        return builder.toString();
    }

    public void clearSeletedTags() {
        for (Tag tag : mDataList) {
            tag.selected = false;
        }
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    public void setTagSelectedPosition(String tagId) {
        for (Tag tag : mDataList) {
            if (tag.id.equals(tagId)) {
                tag.selected = true;
            }
        }
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    private void fillRow() {
        mRow.removeAllViews();
        for (int i = 0; i < mAdapter.getCount(); i++) {
            mRow.addView(mAdapter.getView(i, null, mRow));
        }
    }

    public interface OnLoadTagListener {
        void onLoadTagSuccess(List<String> tagIds);

        void onLoadTagFail(String errorResponse);
    }

    public interface OnSelectChangeListener {
        void onSelectChangeListener(List<String> list, String searchConditionTitle, String tagChinese);
    }
}
