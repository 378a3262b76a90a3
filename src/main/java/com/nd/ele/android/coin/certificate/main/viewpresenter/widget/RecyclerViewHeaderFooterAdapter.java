/*
 * RecyclerView adapter that holds no rows itself. Item count, view types, holder creation and
 * binding are all forwarded to the IRecyclerViewIntermediary given at construction, so the list's
 * layout logic lives entirely in that object.
 */
package com.nd.ele.android.coin.certificate.main.viewpresenter.widget;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * RecyclerView 适配器：行的创建与绑定交给 IRecyclerViewIntermediary
 */
public class RecyclerViewHeaderFooterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final LinearLayoutManager mManager;
    private final IRecyclerViewIntermediary mIntermediary;

    public RecyclerViewHeaderFooterAdapter(LinearLayoutManager manager, IRecyclerViewIntermediary intermediary) {
        mManager = manager;
        mIntermediary = intermediary;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return mIntermediary.getViewHolder(parent, viewType);
    }

    /**
     * The intermediary is held as a raw type, so passing the plain ViewHolder to
     * populateViewHolder is unchecked; the holder must be of the type the intermediary's
     * getViewHolder produced for that view type.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        mIntermediary.populateViewHolder(holder, position);
    }

    @Override
    public int getItemViewType(int position) {
        return mIntermediary.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        return mIntermediary.getItemCount();
    }

    /**
     * getItem is not called by the adapter; it serves callers that need the data behind a
     * position.
     */
    public interface IRecyclerViewIntermediary<VH extends RecyclerView.ViewHolder> {
        VH getViewHolder(ViewGroup viewGroup, int viewType);

        void populateViewHolder(VH viewHolder, int position);

        int getItemViewType(int position);

        int getItemCount();

        Object getItem(int position);
    }
}
