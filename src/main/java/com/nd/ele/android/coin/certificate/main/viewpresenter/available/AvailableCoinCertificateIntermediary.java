/*
 * Feeds RecyclerViewHeaderFooterAdapter the rows for a list of user certificates: the item count,
 * a single view type, and the creation and binding of row views. Each row shows the certificate's
 * name and its use end date as year-month-day. A click passes that row's item to the listener
 * given at construction.
 */
package com.nd.ele.android.coin.certificate.main.viewpresenter.available;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nd.ele.android.coin.certificate.data.model.CoinCertificate;
import com.nd.ele.android.coin.certificate.data.model.UserCoinCertificate;
import com.nd.ele.android.coin.certificate.main.R;
import com.nd.ele.android.coin.certificate.main.util.DateUtil;
import com.nd.ele.android.coin.certificate.main.viewpresenter.widget.RecyclerViewHeaderFooterAdapter;
import com.nd.hy.android.hermes.frame.base.AppContextUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 可用电子币凭证列表适配器
 */
public class AvailableCoinCertificateIntermediary implements RecyclerViewHeaderFooterAdapter.IRecyclerViewIntermediary<AvailableCoinCertificateIntermediary.SimpleViewHolder> {
    private OnItemListener mItemClickListener;
    /**
     * Starts as an empty list. setData swaps in the caller's list itself, which clearData and
     * addData then change in place.
     */
    private List<UserCoinCertificate> mData;

    public interface OnItemListener {
        void onItemClick(UserCoinCertificate userCoinCertificate);
    }

    public AvailableCoinCertificateIntermediary(OnItemListener listener) {
        mItemClickListener = listener;
        mData = new ArrayList<>();
    }

    public void setData(List<UserCoinCertificate> data) {
        mData = data;
    }

    public List<UserCoinCertificate> getData() {
        return mData;
    }

    public void clearData() {
        mData.clear();
    }

    public void addData(List<UserCoinCertificate> data) {
        mData.addAll(data);
    }

    @Override
    public AvailableCoinCertificateIntermediary.SimpleViewHolder getViewHolder(ViewGroup viewGroup, int viewType) {
        return new SimpleViewHolder(LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.ele_coin_list_item_available_coin_certificate, viewGroup, false));
    }

    @Override
    public void populateViewHolder(AvailableCoinCertificateIntermediary.SimpleViewHolder viewHolder, int position) {
        viewHolder.populateView(getItem(position));
    }

    @Override
    public int getItemViewType(int position) {
        // All rows share one layout, so a single type 0 is enough.
        return 0;
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty, for example after setData(null).
        return getData() == null ? 0 : getData().size();
    }

    @Override
    public UserCoinCertificate getItem(int position) {
        // Position must be below getItemCount, since List.get throws otherwise.
        return getData() == null ? null : getData().get(position);
    }

    public class SimpleViewHolder extends RecyclerView.ViewHolder {
        private TextView mTvTitle;
        private TextView mTvValidityTerm;

        public SimpleViewHolder(View itemView) {
            super(itemView);
            mTvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            mTvValidityTerm = (TextView) itemView.findViewById(R.id.tv_validity_term);
        }

        public void populateView(final UserCoinCertificate userCoinCertificate) {
            // Nothing is bound for a null item.
            if (userCoinCertificate != null) {
                CoinCertificate coinCertificate = userCoinCertificate.getCoinCertificate();
                // Only the nested certificate's name and end time are read; the outer user
                // certificate is kept for the click.
                mTvTitle.setText(coinCertificate.getName());
                String date = DateUtil.formatDate(coinCertificate.getAllowUseEndTime(), "yyyy-MM-dd");
                mTvValidityTerm.setText(AppContextUtil.getString(R.string.ele_coin_validity_term, date));
                // A fresh listener on every bind captures the item now shown, so a recycled row
                // never reports the item it held before.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener may be null, in which case clicks do nothing.
                        if (mItemClickListener != null) {
                            mItemClickListener.onItemClick(userCoinCertificate);
                        }
                    }
                });
            }
        }
    }
}
