/*
 * Lays out a RecyclerView list as headers, then the rows of an IRecyclerViewIntermediary, then
 * footer views, mapping each adapter position to one of those parts. Footers get view types
 * counted up from a fixed negative base, so onCreateViewHolder can tell them apart and wrap the
 * stored View directly. Every other type is delegated to the intermediary, with positions shifted
 * past the headers. Only intermediary rows are bound; footers show their View as given.
 */
package com.nd.hy.android.ele.evaluation.view.widget;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView 适配器：中间的数据行交给 IRecyclerViewIntermediary，其后是添加的底部视图
 */
public class RecyclerViewHeaderFooterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * 底部视图的 viewType 从这里开始，不与数据行的类型冲突
     */
    private static final int TYPE_FOOTER_BASE = Integer.MIN_VALUE / 2;

    private final LinearLayoutManager mManager;
    private final IRecyclerViewIntermediary mIntermediary;
    private final List<View> mHeaders = new ArrayList<>();
    private final List<View> mFooters = new ArrayList<>();

    public RecyclerViewHeaderFooterAdapter(LinearLayoutManager manager, IRecyclerViewIntermediary intermediary) {
        mManager = manager;
        mIntermediary = intermediary;
    }

    public void addFooter(View footer) {
        mFooters.add(footer);
        notifyDataSetChanged();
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
        return getHeaderCount() + getIntermediaryItemCount() + getFooterCount();
    }

    @Override
    public int getItemViewType(int position) {
        // A position past all headers and rows gives a footer index. For example, with no headers,
        // 3 rows and position 4: footer = 4 - 0 - 3 = 1, so the type is TYPE_FOOTER_BASE + 1.
        int footer = position - getHeaderCount() - getIntermediaryItemCount();
        if (footer >= 0) {
            return TYPE_FOOTER_BASE + footer;
        }
        return mIntermediary.getItemViewType(position - getHeaderCount());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Relies on the intermediary never returning a view type from TYPE_FOOTER_BASE up to
        // TYPE_FOOTER_BASE plus the footer count; such a type would be taken for a footer.
        if (viewType >= TYPE_FOOTER_BASE && viewType < TYPE_FOOTER_BASE + mFooters.size()) {
            View footer = mFooters.get(viewType - TYPE_FOOTER_BASE);
            // Replaces any earlier layout params so the footer spans the list width at its own
            // height.
            footer.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RecyclerView.ViewHolder(footer) {
            };
        }
        return mIntermediary.getViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int index = position - getHeaderCount();
        // Footer positions fall outside this range and get no binding.
        if (index >= 0 && index < getIntermediaryItemCount()) {
            mIntermediary.populateViewHolder(holder, index);
        }
    }

    public interface IRecyclerViewIntermediary<VH extends RecyclerView.ViewHolder> {
        VH getViewHolder(ViewGroup viewGroup, int viewType);

        void populateViewHolder(VH viewHolder, int position);

        int getItemViewType(int position);

        int getItemCount();

        Object getItem(int position);
    }
}
