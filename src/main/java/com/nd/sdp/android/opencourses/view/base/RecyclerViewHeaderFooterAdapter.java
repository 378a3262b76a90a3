/*
 * Adapter that places header views first, then the intermediary's items, then footer views,
 * mapping each adapter position into one of those three ranges. Header and footer rows share
 * reserved view types and a generic frame holder, and each bind moves the stored view into the
 * frame being bound. All other positions go to the intermediary for view type, holder creation and
 * binding.
 */
package com.nd.sdp.android.opencourses.view.base;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 带头部、底部的 RecyclerView 适配器，中间的列表项交给 IRecyclerViewIntermediary。
 * 头部、底部放在各自的 FrameLayout 中，绑定时重新放入（可能已被移到别处）。
 * getItemViewType 传入适配器中的位置，populateViewHolder 传入去掉头部后的位置。
 */
public class RecyclerViewHeaderFooterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The intermediary's own view types must differ from these two, or its rows would be given
     * frame holders.
     */
    private static final int TYPE_HEADER = Integer.MIN_VALUE;
    private static final int TYPE_FOOTER = Integer.MIN_VALUE + 1;

    private final LinearLayoutManager mLayoutManager;
    private final IRecyclerViewIntermediary mIntermediary;
    private final List<View> mHeaders = new ArrayList<>();
    private final List<View> mFooters = new ArrayList<>();

    public RecyclerViewHeaderFooterAdapter(LinearLayoutManager layoutManager, IRecyclerViewIntermediary intermediary) {
        mLayoutManager = layoutManager;
        mIntermediary = intermediary;
    }

    public void addHeader(View header) {
        // Adding the same view twice is ignored; each new header triggers a full refresh rather
        // than an item insert.
        if (!mHeaders.contains(header)) {
            mHeaders.add(header);
            notifyDataSetChanged();
        }
    }

    public void addFooter(View footer) {
        if (!mFooters.contains(footer)) {
            mFooters.add(footer);
            notifyDataSetChanged();
        }
    }

    public int getHeaderCount() {
        return mHeaders.size();
    }

    public int getFooterCount() {
        return mFooters.size();
    }

    public int getIntermediaryItemCount() {
        return mIntermediary.getItemCount();
    }

    @Override
    public int getItemCount() {
        // Example: 1 header, 5 items and 2 footers give 8 rows: the header at 0, items at 1 to 5,
        // and footers at 6 and 7.
        return getHeaderCount() + getIntermediaryItemCount() + getFooterCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (position < getHeaderCount()) {
            return TYPE_HEADER;
        }
        if (position >= getHeaderCount() + getIntermediaryItemCount()) {
            return TYPE_FOOTER;
        }
        // With one header, the first item is queried here as 1, while populateViewHolder receives
        // 0 for it.
        return mIntermediary.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every header and footer gets an empty frame; which view it shows is settled at bind
        // time, so frames can be reused across positions.
        if (viewType == TYPE_HEADER || viewType == TYPE_FOOTER) {
            FrameLayout frame = new FrameLayout(parent.getContext());
            frame.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            return new FrameViewHolder(frame);
        }
        return mIntermediary.getViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The footer index subtracts headers and items, e.g. position 7 with 1 header and 5 items
        // gives footer 1.
        if (position < getHeaderCount()) {
            ((FrameViewHolder) holder).bind(mHeaders.get(position));
        } else if (position >= getHeaderCount() + getIntermediaryItemCount()) {
            ((FrameViewHolder) holder).bind(mFooters.get(position - getHeaderCount() - getIntermediaryItemCount()));
        } else {
            mIntermediary.populateViewHolder(holder, position - getHeaderCount());
        }
    }

    private static class FrameViewHolder extends RecyclerView.ViewHolder {

        private final FrameLayout mFrame;

        FrameViewHolder(FrameLayout frame) {
            super(frame);
            mFrame = frame;
        }

        void bind(View view) {
            // Already hosting this view, so the remove and re-add are skipped.
            if (view.getParent() == mFrame) {
                return;
            }
            // Clears whatever this recycled frame showed before, then detaches the target from its
            // other parent, because a view can have only one parent and addView would otherwise
            // throw.
            mFrame.removeAllViews();
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            mFrame.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * 列表项的数据与视图
     */
    public interface IRecyclerViewIntermediary<VH extends RecyclerView.ViewHolder> {

        int getItemCount();

        Object getItem(int position);

        VH getViewHolder(ViewGroup parent, int type);

        int getItemViewType(int position);

        /**
         * position is the item index with headers removed, from 0 to getItemCount minus 1.
         */
        void populateViewHolder(VH holder, int position);
    }
}
