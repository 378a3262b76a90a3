/*
 * RecyclerView adapter that lays out header views, then the rows of an IRecyclerViewIntermediary,
 * then footer views. Positions map to parts in that order. Headers and footers get reserved
 * negative view types and a FrameLayout holder, and each is moved into its holder at bind time.
 * Intermediary rows are created and bound by the intermediary with the position shifted by the
 * header count.
 */
package com.nd.hy.android.e.exam.center.main.view.widget;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 带头部与底部视图的列表适配器, 中间的条目交给 intermediary
 */
public class RecyclerViewHeaderFooterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Headers take types -1000, -1001, and so on, and footers take -2000, -2001, and so on.
     * Intermediary types must therefore stay above -1000.
     */
    private static final int TYPE_HEADER = -1000;
    private static final int TYPE_FOOTER = -2000;

    private final LinearLayoutManager mLayoutManager;
    private final IRecyclerViewIntermediary mIntermediary;
    private final List<View> mHeaders = new ArrayList<>();
    private final List<View> mFooters = new ArrayList<>();

    public RecyclerViewHeaderFooterAdapter(LinearLayoutManager layoutManager, IRecyclerViewIntermediary intermediary) {
        mLayoutManager = layoutManager;
        mIntermediary = intermediary;
    }

    public void addHeader(View header) {
        mHeaders.add(header);
    }

    public void addFooter(View footer) {
        mFooters.add(footer);
    }

    public int getHeaderSize() {
        return mHeaders.size();
    }

    public int getIntermediaryCount() {
        return mIntermediary.getItemCount();
    }

    @Override
    public int getItemCount() {
        return mHeaders.size() + mIntermediary.getItemCount() + mFooters.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Example with 2 headers, 3 rows and 1 footer: positions 0 and 1 give -1000 and -1001,
        // positions 2 to 4 give the intermediary's types for index 0 to 2, and position 5 gives
        // index 3, so -2000 - (3 - 3) = -2000.
        if (position < mHeaders.size()) {
            return TYPE_HEADER - position;
        }
        int index = position - mHeaders.size();
        if (index < mIntermediary.getItemCount()) {
            return mIntermediary.getItemViewType(index);
        }
        return TYPE_FOOTER - (index - mIntermediary.getItemCount());
    }

    @Override
    @SuppressWarnings("unchecked")
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Both header and footer types are at or below -1000, so both get an empty container
        // instead of the intermediary's holder.
        if (viewType <= TYPE_HEADER) {
            // 头部与底部视图放进新的容器, 绑定时再移入, 同一视图不会属于两个 ViewHolder
            FrameLayout container = new FrameLayout(parent.getContext());
            container.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new StaticViewHolder(container);
        }
        return mIntermediary.getViewHolder(parent, viewType);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The index is computed before the branch, but it only matters for intermediary rows and
        // footers.
        int index = position - mHeaders.size();
        if (position < mHeaders.size()) {
            attach((FrameLayout) holder.itemView, mHeaders.get(position));
        } else if (index < mIntermediary.getItemCount()) {
            mIntermediary.populateViewHolder(holder, index);
        } else {
            // The footer index counts from the end of the intermediary rows. In the example above,
            // position 5 gives index 3 - 3 = 0.
            attach((FrameLayout) holder.itemView, mFooters.get(index - mIntermediary.getItemCount()));
        }
    }

    private static void attach(FrameLayout container, View view) {
        // Rebinding the same view to the holder that already holds it is a no-op, which avoids a
        // needless remove and re-add.
        if (view.getParent() == container) {
            return;
        }
        // A header or footer may still sit in another recycled container. Adding it again while it
        // has a parent would throw, so it is detached first.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        // Clears whatever view this recycled container held before, so it holds only the view
        // bound now.
        container.removeAllViews();
        container.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    static class StaticViewHolder extends RecyclerView.ViewHolder {
        StaticViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * 列表条目的提供者
     */
    public interface IRecyclerViewIntermediary<VH extends RecyclerView.ViewHolder> {

        int getItemCount();

        Object getItem(int index);

        VH getViewHolder(ViewGroup viewGroup, int viewType);

        int getItemViewType(int index);

        void populateViewHolder(VH viewHolder, int position);
    }
}
