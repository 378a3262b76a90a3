/*
 * Wraps a list supplied by an intermediary and can add one footer view after its rows. The
 * intermediary owns the rows: counts, view types, holders and binding all pass through it, and the
 * adapter only adds the footer position at the end. The footer is counted only when at least one
 * row exists. The single footer view is reused for every holder the list asks for.
 */
package com.nd.hy.android.course.adapter;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * 列表适配器：数据行由 intermediary 提供，末尾可挂一个加载更多的 footer
 */
public class RecyclerViewHeaderFooterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Footer view type. The intermediary's own view types must never return this value, or its
     * rows would be built as footer holders.
     */
    private static final int TYPE_FOOTER = Integer.MIN_VALUE;

    private final LinearLayoutManager mLayoutManager;
    private final IRecyclerViewIntermediary mIntermediary;
    private View mFooter;

    public RecyclerViewHeaderFooterAdapter(LinearLayoutManager layoutManager, IRecyclerViewIntermediary intermediary) {
        mLayoutManager = layoutManager;
        mIntermediary = intermediary;
    }

    public void setFooter(View footer) {
        mFooter = footer;
        // Full refresh, because setting or clearing the footer can change the item count by one.
        notifyDataSetChanged();
    }

    /**
     * footer 只在有数据行时出现
     */
    public boolean isFooterShown() {
        return mFooter != null && mIntermediary.getItemCount() > 0;
    }

    @Override
    public int getItemCount() {
        // For example, 5 rows and a footer give 6 items, while 0 rows give 0 items even with a
        // footer set.
        return mIntermediary.getItemCount() + (isFooterShown() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // Any position past the last row is the footer slot.
        if (position >= mIntermediary.getItemCount()) {
            return TYPE_FOOTER;
        }
        return mIntermediary.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            // The same footer view is reused, and a view that still has a parent cannot be added
            // again, so it is first detached from any earlier parent.
            if (mFooter.getParent() instanceof ViewGroup) {
                ((ViewGroup) mFooter.getParent()).removeView(mFooter);
            }
            // The footer may be inflated without a parent, so it gets list layout params here:
            // full width and its own height.
            mFooter.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RecyclerView.ViewHolder(mFooter) {
            };
        }
        return mIntermediary.getViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The footer position has nothing to bind.
        if (position < mIntermediary.getItemCount()) {
            mIntermediary.populateViewHolder(holder, position);
        }
    }

    public LinearLayoutManager getLayoutManager() {
        return mLayoutManager;
    }

    public interface IRecyclerViewIntermediary<VH extends RecyclerView.ViewHolder> {
        VH getViewHolder(ViewGroup viewGroup, int viewType);

        void populateViewHolder(VH viewHolder, int position);

        int getItemViewType(int index);

        int getItemCount();

        Object getItem(int index);
    }
}
