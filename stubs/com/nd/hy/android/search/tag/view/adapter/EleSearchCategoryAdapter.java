// Stand-in for the e-learning search-tag SDK: the adapter that shows each tag category as a row
// (title, "All" and its tags) and selects a tag on tap. Adapters given the same data list share the
// selection and are refreshed together. Collapsed (default) a row scrolls sideways; with setShowAll
// the tags wrap onto several lines.
package com.nd.hy.android.search.tag.view.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.hy.android.search.tag.model.SearchCategory;
import com.nd.hy.android.search.tag.model.SearchTag;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class EleSearchCategoryAdapter extends BaseAdapter {

    public static final String ALL = "All";

    private static final int TAGS_PER_LINE = 3;
    private static final int SELECTED_COLOR = 0xFF1565C0;
    private static final int NORMAL_COLOR = 0xFF616161;

    private static final List<WeakReference<EleSearchCategoryAdapter>> sAdapters = new ArrayList<>();

    /**
     * Told after a tap changed the selection; the argument is the tapped tag's id ("" for "All").
     */
    public interface OnSelectChangeListener {
        void OnSelectChangeListener(String position);
    }

    private final Context mContext;
    private List<SearchCategory> mDataList = new ArrayList<>();
    private boolean mShowAll;
    private OnSelectChangeListener mOnSelectChangeListener;

    public EleSearchCategoryAdapter(Context context) {
        mContext = context;
        synchronized (sAdapters) {
            sAdapters.add(new WeakReference<>(this));
        }
    }

    public void setDataList(List<SearchCategory> dataList) {
        mDataList = dataList != null ? dataList : new ArrayList<SearchCategory>();
        notifyDataSetChanged();
    }

    public List<SearchCategory> getDataList() {
        return mDataList;
    }

    public void setShowAll(boolean showAll) {
        mShowAll = showAll;
    }

    public void setOnSelectChangeListener(OnSelectChangeListener listener) {
        mOnSelectChangeListener = listener;
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public SearchCategory getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final SearchCategory category = getItem(position);
        LinearLayout row = new LinearLayout(mContext);
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setPadding(dp(12), dp(6), dp(12), dp(6));

        TextView title = new TextView(mContext);
        title.setText(category.getTitle());
        title.setTextColor(Color.BLACK);
        title.setPadding(0, dp(4), dp(8), dp(4));
        row.addView(title, new LinearLayout.LayoutParams(dp(72), ViewGroup.LayoutParams.WRAP_CONTENT));

        List<TextView> tags = new ArrayList<>();
        tags.add(tagView(category, null));
        for (SearchTag tag : category.getTags()) {
            tags.add(tagView(category, tag));
        }

        if (mShowAll) {
            LinearLayout lines = new LinearLayout(mContext);
            lines.setOrientation(LinearLayout.VERTICAL);
            LinearLayout line = null;
            for (int i = 0; i < tags.size(); i++) {
                if (i % TAGS_PER_LINE == 0) {
                    line = new LinearLayout(mContext);
                    line.setOrientation(LinearLayout.HORIZONTAL);
                    lines.addView(line);
                }
                line.addView(tags.get(i), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            }
            for (int i = tags.size() % TAGS_PER_LINE; i > 0 && i < TAGS_PER_LINE; i++) {
                line.addView(new View(mContext), new LinearLayout.LayoutParams(0, 0, 1f));
            }
            row.addView(lines, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        } else {
            HorizontalScrollView scroll = new HorizontalScrollView(mContext);
            scroll.setHorizontalScrollBarEnabled(false);
            LinearLayout line = new LinearLayout(mContext);
            line.setOrientation(LinearLayout.HORIZONTAL);
            for (TextView tag : tags) {
                line.addView(tag);
            }
            scroll.addView(line);
            row.addView(scroll, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        }
        return row;
    }

    private TextView tagView(final SearchCategory category, final SearchTag tag) {
        boolean selected = tag == null ? category.getSelected() == null : tag.isSelected();
        TextView view = new TextView(mContext);
        view.setText(tag == null ? ALL : tag.getTitle());
        view.setGravity(Gravity.CENTER);
        view.setSingleLine(true);
        view.setPadding(dp(10), dp(4), dp(10), dp(4));
        view.setTextColor(selected ? Color.WHITE : NORMAL_COLOR);
        if (selected) {
            GradientDrawable background = new GradientDrawable();
            background.setColor(SELECTED_COLOR);
            background.setCornerRadius(dp(12));
            view.setBackground(background);
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (category.getSelected() == tag) {
                    return;
                }
                category.select(tag);
                notifySharing(mDataList);
                if (mOnSelectChangeListener != null) {
                    mOnSelectChangeListener.OnSelectChangeListener(tag == null ? "" : tag.getId());
                }
            }
        });
        return view;
    }

    /**
     * Refreshes every adapter showing this data list.
     */
    public static void notifySharing(List<SearchCategory> dataList) {
        List<EleSearchCategoryAdapter> adapters = new ArrayList<>();
        synchronized (sAdapters) {
            for (Iterator<WeakReference<EleSearchCategoryAdapter>> it = sAdapters.iterator(); it.hasNext(); ) {
                EleSearchCategoryAdapter adapter = it.next().get();
                if (adapter == null) {
                    it.remove();
                } else if (adapter.mDataList == dataList) {
                    adapters.add(adapter);
                }
            }
        }
        for (EleSearchCategoryAdapter adapter : adapters) {
            adapter.notifyDataSetChanged();
        }
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                mContext.getResources().getDisplayMetrics());
    }
}
