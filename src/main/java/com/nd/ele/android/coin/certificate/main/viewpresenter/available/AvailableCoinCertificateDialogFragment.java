/*
 * Shows, in a dialog sized to the screen, the certificates usable for the object named in the
 * config, driven by a presenter through the view contract. afterCreate sizes the window, wires the
 * list and buttons, builds the presenter and starts it. The presenter then calls back into the
 * loading, list, empty and error methods. Pausing unsubscribes and resuming starts the presenter
 * again. Picking a row opens the use-confirm dialog for that certificate and closes this one.
 */
package com.nd.ele.android.coin.certificate.main.viewpresenter.available;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.ele.android.coin.certificate.data.model.UserCoinCertificate;
import com.nd.ele.android.coin.certificate.main.R;
import com.nd.ele.android.coin.certificate.main.config.CoinCertificateConfig;
import com.nd.ele.android.coin.certificate.main.provider.CoinCertificateProvider;
import com.nd.ele.android.coin.certificate.main.viewpresenter.base.BaseDialogFragment;
import com.nd.ele.android.coin.certificate.main.viewpresenter.use.UseConfirmDialogFragment;
import com.nd.ele.android.coin.certificate.main.viewpresenter.widget.RecyclerViewHeaderFooterAdapter;
import com.nd.hy.android.commons.data.Restore;
import com.nd.hy.android.commons.view.util.DialogUtils;
import com.nd.hy.android.problem.util.ui.FragmentBuilder;

import java.util.List;

/**
 * 可用电子币凭证弹窗视图
 */
public class AvailableCoinCertificateDialogFragment
            extends BaseDialogFragment
                implements AvailableCoinCertificateContract.View {
    public static final String TAG = AvailableCoinCertificateDialogFragment.class.getName();
    private AvailableCoinCertificateContract.Presenter mPresenter;
    /**
     * The key matches the one newInstance stores the config under, so the two strings must change
     * together.
     */
    @Restore("COIN_CERTIFICATE_CONFIG")
    private CoinCertificateConfig mCoinCertificateConfig;
    private RelativeLayout mRlLoading;
    private RelativeLayout mRlTip;
    private RecyclerView mRecyclerView;
    private RecyclerViewHeaderFooterAdapter mRecyclerViewAdapter;
    private AvailableCoinCertificateIntermediary mIntermediary;
    /**
     * Lets onResume tell a resume after a pause from the first resume after creation, where
     * afterCreate has already called start().
     */
    private boolean mPaused;

    /**
     * 根据待操作的Config，获取实例
     *
     * @param coinCertificateConfig Config
     * @return AvailableCoinCertificateDialogFragment
     */
    public static AvailableCoinCertificateDialogFragment newInstance(CoinCertificateConfig coinCertificateConfig) {
        return (AvailableCoinCertificateDialogFragment) FragmentBuilder.create(new AvailableCoinCertificateDialogFragment())
                .putSerializable("COIN_CERTIFICATE_CONFIG", coinCertificateConfig)
                .build();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ele_coin_dialog_fragment_available_coin_certificate;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        setDialogSize();
        intiView();
        initPresent();
        // mPresenter is only assigned in setPresenter, so this call relies on that having happened
        // while initPresent built the presenter.
        mPresenter.start();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Subscriptions end on every pause. start() runs again on resume after a pause, so the
        // list reloads.
        mPresenter.unSubscribe();
        mPaused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mPaused) {
            mPaused = false;
            mPresenter.start();
        }
    }

    @Override
    public void setPresenter(AvailableCoinCertificateContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void setLoadingIndicator(boolean active) {
        // GONE rather than INVISIBLE, so the hidden loading view takes no space.
        mRlLoading.setVisibility(active ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showEmptyIndicator() {
        mRlTip.setVisibility(View.VISIBLE);
        TextView tvTip = findView(R.id.tv_tip);
        // The empty icon sits above the text; zero for the other sides means no drawable there.
        tvTip.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ele_coin_empty, 0, 0);
        tvTip.setText(R.string.ele_coin_available_coin_certificate_empty);
    }

    @Override
    public void showErrorIndicator(String msg) {
        // With nothing listed, the message fills the tip area. Once rows are shown, it appears
        // only as a message so the list stays visible.
        if (isCoinCertificateEmpty()) {
            mRlTip.setVisibility(View.VISIBLE);
            TextView tvTip = findView(R.id.tv_tip);
            tvTip.setText(msg);
        } else {
            showMessage(msg);
        }
    }

    @Override
    public void showCoinCertificate(List<UserCoinCertificate> coinCertificateList) {
        // The intermediary keeps this list itself. A null list counts as empty, so it also leads
        // to the empty indicator.
        mIntermediary.setData(coinCertificateList);
        mRecyclerViewAdapter.notifyDataSetChanged();
        if (isCoinCertificateEmpty()) {
            showEmptyIndicator();
        }
    }

    private boolean isCoinCertificateEmpty() {
        // Also true when the intermediary has not been built yet.
        return mIntermediary == null || mIntermediary.getItemCount() <= 0;
    }

    private void intiView() {
        mRlLoading = findView(R.id.rl_loading);
        mRlTip = findView(R.id.rl_tip);
        mRecyclerView = findView(R.id.rv_coin_certificate);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(),
                LinearLayoutManager.VERTICAL,
                false);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mIntermediary = new AvailableCoinCertificateIntermediary(new AvailableCoinCertificateIntermediary.OnItemListener() {
            @Override
            public void onItemClick(UserCoinCertificate userCoinCertificate) {
                // Rows bound with no item are ignored. The confirm dialog goes through the
                // activity's fragment manager, so it stays up after this dialog dismisses itself.
                if (userCoinCertificate != null) {
                    showUseConfirmDialogFragment(userCoinCertificate.getCoinCertificateId());
                    dismiss();
                }
            }
        });
        mRecyclerViewAdapter = new RecyclerViewHeaderFooterAdapter(linearLayoutManager, mIntermediary);
        mRecyclerView.setAdapter(mRecyclerViewAdapter);

        TextView tvMyCoinCertificate = findView(R.id.tv_my);
        tvMyCoinCertificate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the my-certificates screen without closing this dialog.
                CoinCertificateProvider.startMyCoinCertificateActivity(getContext());
            }
        });
        TextView tvCancel = findView(R.id.tv_cancel);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * The config's object id and type are handed to the presenter, which this view reaches only
     * through setPresenter.
     */
    private void initPresent() {
        new AvailableCoinCertificatePresenter(this,
                mCoinCertificateConfig.getObjectId(),
                mCoinCertificateConfig.getObjectType());
    }

    private void showUseConfirmDialogFragment(final String coinCertificateId) {
        DialogUtils.safeShowDialogFragment(getActivity().getSupportFragmentManager(),
                new DialogUtils.IDialogBuilder<DialogFragment>() {
                    @Override
                    public DialogFragment build() {
                        // The builder runs later, so it reads the config field at that time and
                        // pairs it with the chosen certificate id.
                        return UseConfirmDialogFragment.newInstance(mCoinCertificateConfig, coinCertificateId);
                    }
                },
                UseConfirmDialogFragment.TAG);
    }

    /**
     * 设置弹窗大小
     * 弹窗宽为屏宽80%、高为屏高55%
     */
    private void setDialogSize() {
        // On a 1080 by 1920 screen this gives 864 by 1056 pixels; the int casts drop any fraction.
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        getDialog().getWindow().setLayout(
                (int) (dm.widthPixels * 0.8),
                (int) (dm.heightPixels * 0.55));
    }
}
