/*
 * Shows a list of languages as single-choice rows and tracks the chosen row by its position.
 * getView binds each row, a tap stores that row's position and redraws the list, and
 * getCurrentLanguageItem reads the item at the stored position.
 */
package com.nd.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.nd.ui.bean.LanguageItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 语言单选列表：点击一项即选中它，初始不选中任何项
 */
public class LanguageAdapter extends BaseAdapter {

    private final Context mContext;
    private final List<LanguageItem> mData = new ArrayList<LanguageItem>();
    /**
     * Position of the chosen row in mData; -1 means nothing is chosen. Appending items with
     * addDataToFooter does not shift it.
     */
    private int mSelected = -1;

    public LanguageAdapter(Context context) {
        mContext = context;
    }

    public void addDataToFooter(List<LanguageItem> list) {
        mData.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * @return 选中的语言，未选择时为 null
     */
    public LanguageItem getCurrentLanguageItem() {
        return mSelected < 0 ? null : mData.get(mSelected);
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public LanguageItem getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is; a new platform single-choice row is inflated only
        // when convertView is null.
        CheckedTextView view = (CheckedTextView) convertView;
        if (view == null) {
            view = (CheckedTextView) LayoutInflater.from(mContext)
                    .inflate(android.R.layout.simple_list_item_single_choice, parent, false);
        }
        view.setText(getItem(position).getDescription());
        view.setChecked(position == mSelected);
        // The listener is set again on every bind, so a recycled row captures its current position
        // rather than the one it was first built for.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSelected = position;
                notifyDataSetChanged();
            }
        });
        return view;
    }
}
