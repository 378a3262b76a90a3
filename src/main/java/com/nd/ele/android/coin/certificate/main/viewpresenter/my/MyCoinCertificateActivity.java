/*
 * Screen that lists every certificate the current user holds, with its name, end date and used
 * state. onCreate builds a RecyclerView whose adapter reads mData, then starts an inner presenter
 * whose request runs on an IO thread and reports on the main thread. A result replaces mData,
 * refreshes the adapter and shows the empty tip when nothing came back. A failure hides the
 * spinner and shows the error text in the same tip view. onDestroy cancels the request so that no
 * callback touches views after the activity has finished.
 */
package com.nd.ele.android.coin.certificate.main.viewpresenter.my;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nd.ele.android.coin.certificate.data.model.CoinCertificate;
import com.nd.ele.android.coin.certificate.data.model.UserCoinCertificate;
import com.nd.ele.android.coin.certificate.main.R;
import com.nd.ele.android.coin.certificate.main.util.DateUtil;
import com.nd.ele.android.coin.certificate.main.viewpresenter.base.BasePresenterInstance;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 我的电子币凭证：列出当前用户的全部凭证及其使用状态
 */
public class MyCoinCertificateActivity extends AppCompatActivity {

    /**
     * Shared by the adapter and the presenter callback; it changes only on the main thread, just
     * before notifyDataSetChanged.
     */
    private final List<UserCoinCertificate> mData = new ArrayList<>();
    private RecyclerView.Adapter<ViewHolder> mAdapter;
    private TextView mTvTip;
    private View mPbLoading;
    private Subscription mSubscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ele_coin_activity_my_coin_certificate);
        mTvTip = (TextView) findViewById(R.id.tv_tip);
        mPbLoading = findViewById(R.id.pb_loading);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rv_coin_certificate);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new RecyclerView.Adapter<ViewHolder>() {
            @Override
            public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new ViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.ele_coin_list_item_my_coin_certificate, parent, false));
            }

            @Override
            public void onBindViewHolder(ViewHolder holder, int position) {
                holder.populateView(mData.get(position));
            }

            @Override
            public int getItemCount() {
                return mData.size();
            }
        };
        recyclerView.setAdapter(mAdapter);
        // The presenter is created here, so ProAppComponent must already be initialised. The
        // subscription it returns is kept so onDestroy can cancel it.
        mSubscription = new MyCoinCertificatePresenter().load();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Relies on onCreate having set mSubscription. Unsubscribing stops a late response from
        // updating this finished activity.
        mSubscription.unsubscribe();
    }

    /**
     * A non-static inner class, so its callbacks can reach the activity's list, adapter and views.
     * The base class supplies the user id, the remote source and the error text.
     */
    private class MyCoinCertificatePresenter extends BasePresenterInstance {

        Subscription load() {
            return getRemoteDataSource().getMyCoinCertificates(getUserId())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<List<UserCoinCertificate>>() {
                        @Override
                        public void call(List<UserCoinCertificate> userCoinCertificates) {
                            mPbLoading.setVisibility(View.GONE);
                            // Clearing before adding makes a repeated load replace the list
                            // instead of appending to it; a null list is treated as empty.
                            mData.clear();
                            if (userCoinCertificates != null) {
                                mData.addAll(userCoinCertificates);
                            }
                            mAdapter.notifyDataSetChanged();
                            if (mData.isEmpty()) {
                                showTip(getString(R.string.ele_coin_my_coin_certificate_empty));
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            mPbLoading.setVisibility(View.GONE);
                            showTip(getErrorMessage(throwable));
                        }
                    });
        }
    }

    private void showTip(String tip) {
        mTvTip.setVisibility(View.VISIBLE);
        // The empty case and the error case show the same top icon.
        mTvTip.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ele_coin_empty, 0, 0);
        mTvTip.setText(tip);
    }

    private class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView mTvTitle;
        private final TextView mTvValidityTerm;
        private final TextView mTvStatus;

        ViewHolder(View itemView) {
            super(itemView);
            mTvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            mTvValidityTerm = (TextView) itemView.findViewById(R.id.tv_validity_term);
            mTvStatus = (TextView) itemView.findViewById(R.id.tv_status);
        }

        void populateView(UserCoinCertificate userCoinCertificate) {
            // Each item must carry its nested certificate, because its name and end time are read
            // without a null check.
            CoinCertificate coinCertificate = userCoinCertificate.getCoinCertificate();
            mTvTitle.setText(coinCertificate.getName());
            // An empty end time formats as an empty string, and an unparseable one is shown as
            // received. Example: 2017-12-31T23:59:59.000+0800 prints as 2017-12-31 on a device at
            // UTC+8.
            mTvValidityTerm.setText(getString(R.string.ele_coin_validity_term,
                    DateUtil.formatDate(coinCertificate.getAllowUseEndTime(), "yyyy-MM-dd")));
            // Status 0 shows as unused, and every other value, not only 1, shows as used.
            mTvStatus.setText(userCoinCertificate.getStatus() == 0
                    ? R.string.ele_coin_status_unused : R.string.ele_coin_status_used);
        }
    }
}
