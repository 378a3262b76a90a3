/*
 * Static entry points that open this module's screens: one shows the usable-certificate dialog for
 * a given config, and the other opens the my-certificates activity.
 */
package com.nd.ele.android.coin.certificate.main.provider;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

import com.nd.ele.android.coin.certificate.main.config.CoinCertificateConfig;
import com.nd.ele.android.coin.certificate.main.viewpresenter.available.AvailableCoinCertificateDialogFragment;
import com.nd.ele.android.coin.certificate.main.viewpresenter.my.MyCoinCertificateActivity;
import com.nd.hy.android.commons.view.util.DialogUtils;

public class CoinCertificateProvider {
    /**
     * 显示可用电子币凭证弹窗
     */
    public static void showUsableCoinCertificateDialogFragment(FragmentManager fragmentManager,
                                                               final CoinCertificateConfig config) {
        // The dialog is handed over as a builder and tagged with the fragment's TAG, so the
        // fragment is only created inside DialogUtils, with the config put into its arguments.
        DialogUtils.safeShowDialogFragment(fragmentManager, new DialogUtils.IDialogBuilder<DialogFragment>() {
            @Override
            public DialogFragment build() {
                return AvailableCoinCertificateDialogFragment.newInstance(config);
            }
        }, AvailableCoinCertificateDialogFragment.TAG);
    }

    /**
     * 跳转到我的电子币凭证页面
     */
    public static void startMyCoinCertificateActivity(Context context) {
        // The intent carries no extras, so the activity gets nothing from the caller.
        Intent intent = new Intent(context, MyCoinCertificateActivity.class);
        context.startActivity(intent);
    }
}
