/*
 * Confirmation dialog for spending one coin certificate on a configured object. newInstance packs
 * the config and certificate id into arguments under the same keys that the @Restore fields name.
 * afterCreate builds the UseConfirmPresenter, which registers itself, and then wires the cancel
 * and confirm buttons. The presenter drives the loading overlay and calls back showUseSuccess or
 * showUseError; each sends a local broadcast and closes the dialog. onDestroyView cancels a
 * pending request.
 */
package com.nd.ele.android.coin.certificate.main.viewpresenter.use;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.TextView;

import com.nd.ele.android.coin.certificate.main.R;
import com.nd.ele.android.coin.certificate.main.config.CoinCertificateConfig;
import com.nd.ele.android.coin.certificate.main.viewpresenter.base.BaseDialogFragment;
import com.nd.hy.android.commons.data.Restore;
import com.nd.hy.android.problem.util.ui.FragmentBuilder;

/**
 * 确认使用电子币凭证；结果以本地广播通知使用方（成功 / 失败）
 */
public class UseConfirmDialogFragment extends BaseDialogFragment implements UseConfirmContract.View {

    public static final String TAG = UseConfirmDialogFragment.class.getName();
    /**
     * Both actions go through LocalBroadcastManager, so only receivers registered in this app
     * process hear them; neither intent carries extras.
     */
    public static final String ACTION_USE_COIN_CERTIFICATE_SUCCESS = "ele.coin.certificate.ACTION_USE_COIN_CERTIFICATE_SUCCESS";
    public static final String ACTION_USE_COIN_CERTIFICATE_ERROR = "ele.coin.certificate.ACTION_USE_COIN_CERTIFICATE_ERROR";

    @Restore("COIN_CERTIFICATE_CONFIG")
    private CoinCertificateConfig mCoinCertificateConfig;
    @Restore("COIN_CERTIFICATE_ID")
    private String mCoinCertificateId;
    private UseConfirmContract.Presenter mPresenter;
    private View mRlLoading;
    private TextView mTvConfirm;

    public static UseConfirmDialogFragment newInstance(CoinCertificateConfig coinCertificateConfig, String coinCertificateId) {
        return (UseConfirmDialogFragment) FragmentBuilder.create(new UseConfirmDialogFragment())
                .putSerializable("COIN_CERTIFICATE_CONFIG", coinCertificateConfig)
                .putSerializable("COIN_CERTIFICATE_ID", coinCertificateId)
                .build();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ele_coin_dialog_fragment_use_confirm;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        // Must run before the listeners are wired: the constructor calls setPresenter, so
        // mPresenter is set before a click or onDestroyView can use it.
        new UseConfirmPresenter(this, mCoinCertificateConfig, mCoinCertificateId);
        mRlLoading = findView(R.id.rl_loading);
        TextView tvContent = findView(R.id.tv_content);
        // The object name from the config fills the format argument of the confirm text.
        tvContent.setText(getString(R.string.ele_coin_use_confirm_content, mCoinCertificateConfig.getObjectName()));
        TextView tvCancel = findView(R.id.tv_cancel);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mTvConfirm = findView(R.id.tv_confirm);
        mTvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.useCoinCertificate();
            }
        });
    }

    @Override
    public void onDestroyView() {
        // Unsubscribing before the views are torn down keeps a late result from calling
        // setLoadingIndicator or dismiss on this fragment.
        mPresenter.unSubscribe();
        super.onDestroyView();
    }

    @Override
    public void setPresenter(UseConfirmContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void setLoadingIndicator(boolean active) {
        // Confirm is disabled while loading, so repeated taps cannot start a second request and
        // replace the presenter's subscription.
        mRlLoading.setVisibility(active ? View.VISIBLE : View.GONE);
        mTvConfirm.setEnabled(!active);
    }

    @Override
    public void showUseSuccess() {
        LocalBroadcastManager.getInstance(getActivity())
                .sendBroadcast(new Intent(ACTION_USE_COIN_CERTIFICATE_SUCCESS));
        dismiss();
    }

    @Override
    public void showUseError(String msg) {
        // The error broadcast goes out before the message is shown and the dialog closes, so
        // listeners learn of the failure even though the dialog is gone.
        LocalBroadcastManager.getInstance(getActivity())
                .sendBroadcast(new Intent(ACTION_USE_COIN_CERTIFICATE_ERROR));
        showMessage(msg);
        dismiss();
    }
}
