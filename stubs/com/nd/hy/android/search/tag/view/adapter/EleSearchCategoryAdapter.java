// Stand-in for the maker's search-tag SDK (com.nd.hy.android.search.tag): the tag buttons of a category;
// a tap selects that tag alone ("All" clears the selection), the selection lives in the shared tag items.
package com.nd.hy.android.search.tag.view.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nd.hy.android.search.tag.view.widget.SearchTagView;

import java.util.ArrayList;
import java.util.List;

public class EleSearchCategoryAdapter extends BaseAdapter {

    private final Context mContext;
    private boolean mShowAll;
    private List<SearchTagView.Tag> mDataList = new ArrayList<>();
    private OnSelectChangeListener mOnSelectChangeListener;

    public EleSearchCategoryAdapter(Context context) {
        mContext = context;
    }

    public void setShowAll(boolean showAll) {
        mShowAll = showAll;
    }

    public void setDataList(List<SearchTagView.Tag> dataList) {
        mDataList = dataList != null ? dataList : new ArrayList<SearchTagView.Tag>();
        notifyDataSetChanged();
    }

    public void setOnSelectChangeListener(OnSelectChangeListener listener) {
        mOnSelectChangeListener = listener;
    }

    @Override
    public int getCount() {
        return mDataList.size() + (mShowAll ? 1 : 0);
    }

    @Override
    public SearchTagView.Tag getItem(int position) {
        int index = mShowAll ? position - 1 : position;
        return index < 0 ? null : mDataList.get(index);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(mContext);
        final SearchTagView.Tag tag = getItem(position);
        boolean selected = tag == null ? noneSelected() : tag.selected;
        view.setText(tag == null ? "All" : tag.title);
        view.setGravity(Gravity.CENTER);
        view.setPadding(24, 12, 24, 12);
        view.setTextColor(selected ? Color.WHITE : Color.DKGRAY);
        view.setBackgroundColor(selected ? 0xFF1565C0 : 0xFFEEEEEE);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (SearchTagView.Tag item : mDataList) {
                    item.selected = item == tag;
                }
                notifyDataSetChanged();
                if (mOnSelectChangeListener != null) {
                    mOnSelectChangeListener.OnSelectChangeListener(String.valueOf(position));
                }
            }
        });
        return view;
    }

    private boolean noneSelected() {
        for (SearchTagView.Tag item : mDataList) {
            if (item.selected) {
                return false;
            }
        }
        return true;
    }

    public interface OnSelectChangeListener {
        void OnSelectChangeListener(String position);
    }
}
