/*
 * Shows each title as a centered text cell of the category grid. The cell whose title equals the
 * current item gets the selected color and the rest get the common color. A tap reports the cell's
 * position to the listener.
 */
package com.nd.social.component.news.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nd.social.nnv.lib.util.DisplayUtil;
import com.nd.social.news.R;

/**
 * The news categories in the grid of the "more" menu; the current one is marked.
 */
public class NewsTabMenuTextAdapter extends BaseAdapter {

    public interface ItemClickListener {
        void onSelected(int pos);
    }

    private final Context mContext;
    private final String[] mTitles;
    /**
     * Compared by equals with each title, so only an equal string marks a cell. With null or a
     * non-string value, no cell is marked.
     */
    private Object mCurItem;
    private ItemClickListener mItemClickListener;

    public NewsTabMenuTextAdapter(Context context, String[] titles) {
        mContext = context;
        mTitles = titles;
    }

    public void setCurItem(Object curItem) {
        mCurItem = curItem;
    }

    public void setItemClickListener(ItemClickListener listener) {
        mItemClickListener = listener;
    }

    @Override
    public int getCount() {
        return mTitles.length;
    }

    @Override
    public Object getItem(int position) {
        return mTitles[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) convertView;
        // A recycled cell already has its gravity and 40dp height, so only new ones set them.
        // Text, color and click handler are set on every bind because the view may have shown
        // another position.
        if (view == null) {
            view = new TextView(mContext);
            view.setGravity(Gravity.CENTER);
            view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    DisplayUtil.dip2px(mContext, 40)));
        }
        view.setText(mTitles[position]);
        boolean current = mTitles[position].equals(mCurItem);
        view.setTextColor(mContext.getResources().getColor(current
                ? R.color.news_tab_selected_color : R.color.news_tab_common_color));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so one set after binding still applies.
                // Without one, taps do nothing.
                if (mItemClickListener != null) {
                    mItemClickListener.onSelected(position);
                }
            }
        });
        return view;
    }
}
