// Stand-in for the e-learning search-tag SDK: the tag filter view. It fetches the tag categories of a
// custom type from the tag server (GET <host>v1/tags/categories?custom_type=...), shows them through
// its EleSearchCategoryAdapter and reports the selected tags.
package com.nd.hy.android.search.tag.view.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.LinearLayout;

import com.nd.hy.android.search.tag.config.EleSearchTagPlatformHelper;
import com.nd.hy.android.search.tag.model.SearchCategory;
import com.nd.hy.android.search.tag.model.SearchTag;
import com.nd.hy.android.search.tag.view.adapter.EleSearchCategoryAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class SearchTagView extends LinearLayout {

    private static final String TITLE_SEPARATOR = "· ";
    private static final int TIMEOUT_MS = 10000;

    public interface OnSelectChangeListener {
        void onSelectChangeListener(List<String> selectedTagIds, String filterConditionTitle, String defaultTag);
    }

    public interface OnLoadTagListener {
        void onLoadTagSuccess(List<String> tags);

        void onLoadTagFail(String message);
    }

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private EleSearchCategoryAdapter mAdapter;
    private OnSelectChangeListener mOnSelectChangeListener;
    private OnLoadTagListener mOnLoadTagListener;

    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            render();
        }
    };

    public SearchTagView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public void setAdapter(EleSearchCategoryAdapter adapter) {
        if (mAdapter != adapter) {
            if (mAdapter != null) {
                mAdapter.unregisterDataSetObserver(mObserver);
            }
            mAdapter = adapter;
            if (mAdapter != null) {
                mAdapter.registerDataSetObserver(mObserver);
            }
        }
        render();
    }

    /**
     * Reports the taps on this view's adapter to the OnSelectChangeListener.
     */
    public void setOnSelectChangeListener() {
        if (mAdapter == null) {
            return;
        }
        mAdapter.setOnSelectChangeListener(new EleSearchCategoryAdapter.OnSelectChangeListener() {
            @Override
            public void OnSelectChangeListener(String tagId) {
                if (mOnSelectChangeListener != null) {
                    mOnSelectChangeListener.onSelectChangeListener(getSelectedTagIds(),
                            getFilterConditionTitles(), titleOf(tagId));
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
     * Fetches the categories of the custom type in the background; the listener is told on the main
     * thread.
     */
    public void requestNetWorkData(final String customType) {
        final String host = EleSearchTagPlatformHelper.getHost();
        if (host == null) {
            loadFailed("Search tags are not set up");
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final List<SearchCategory> categories = fetch(host, customType);
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mAdapter != null) {
                                mAdapter.setDataList(categories);
                            }
                            if (mOnLoadTagListener != null) {
                                mOnLoadTagListener.onLoadTagSuccess(getSelectedTagIds());
                            }
                        }
                    });
                } catch (IOException | JSONException e) {
                    loadFailed(e.getMessage() != null ? e.getMessage() : e.toString());
                }
            }
        }, "search-tag").start();
    }

    private void loadFailed(final String message) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mOnLoadTagListener != null) {
                    mOnLoadTagListener.onLoadTagFail(message);
                }
            }
        });
    }

    private static List<SearchCategory> fetch(String host, String customType) throws IOException, JSONException {
        URL url = new URL(host + "v1/tags/categories?custom_type=" + URLEncoder.encode(customType, "UTF-8"));
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        try {
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("Tag server answered " + code);
            }
            JSONArray items = new JSONObject(read(connection.getInputStream())).getJSONArray("items");
            List<SearchCategory> categories = new ArrayList<>();
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.getJSONObject(i);
                SearchCategory category = new SearchCategory(item.getString("id"), item.getString("title"));
                JSONArray tags = item.getJSONArray("tags");
                for (int j = 0; j < tags.length(); j++) {
                    JSONObject tag = tags.getJSONObject(j);
                    category.getTags().add(new SearchTag(tag.getString("id"), tag.getString("title")));
                }
                categories.add(category);
            }
            return categories;
        } finally {
            connection.disconnect();
        }
    }

    private static String read(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }

    public List<SearchCategory> getDataList() {
        return mAdapter != null ? mAdapter.getDataList() : new ArrayList<SearchCategory>();
    }

    public void clearSeletedTags() {
        for (SearchCategory category : getDataList()) {
            category.select(null);
        }
        EleSearchCategoryAdapter.notifySharing(getDataList());
    }

    /**
     * Selects the tag with this id in its category; the listener is not told.
     */
    public void setTagSelectedPosition(String tagId) {
        for (SearchCategory category : getDataList()) {
            for (SearchTag tag : category.getTags()) {
                if (tag.getId().equals(tagId)) {
                    category.select(tag);
                }
            }
        }
        EleSearchCategoryAdapter.notifySharing(getDataList());
    }

    /**
     * @return the titles of the selected tags joined by "· ", "" when none is selected
     */
    public String getFilterConditionTitles() {
        List<String> titles = new ArrayList<>();
        for (SearchCategory category : getDataList()) {
            SearchTag selected = category.getSelected();
            if (selected != null) {
                titles.add(selected.getTitle());
            }
        }
        return TextUtils.join(TITLE_SEPARATOR, titles);
    }

    /**
     * @return the selected tags
     */
    public List<SearchTag> getFilterConditions() {
        List<SearchTag> selected = new ArrayList<>();
        for (SearchCategory category : getDataList()) {
            if (category.getSelected() != null) {
                selected.add(category.getSelected());
            }
        }
        return selected;
    }

    public List<String> getTagIdsOfFilterCondition() {
        return getSelectedTagIds();
    }

    private List<String> getSelectedTagIds() {
        List<String> ids = new ArrayList<>();
        for (SearchCategory category : getDataList()) {
            SearchTag selected = category.getSelected();
            if (selected != null) {
                ids.add(selected.getId());
            }
        }
        return ids;
    }

    private String titleOf(String tagId) {
        for (SearchCategory category : getDataList()) {
            for (SearchTag tag : category.getTags()) {
                if (tag.getId().equals(tagId)) {
                    return tag.getTitle();
                }
            }
        }
        return EleSearchCategoryAdapter.ALL;
    }

    private void render() {
        removeAllViews();
        if (mAdapter == null) {
            return;
        }
        for (int i = 0; i < mAdapter.getCount(); i++) {
            addView(mAdapter.getView(i, null, this));
        }
    }
}
