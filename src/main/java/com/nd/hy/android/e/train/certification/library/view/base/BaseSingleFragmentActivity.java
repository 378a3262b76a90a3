/*
 * Base toolbar activity that hosts one fragment of type F in the library's single-fragment
 * container layout. onBaseCreate lets the parent framework set up first, then records whether the
 * device is a tablet. Unlike BaseActivity, it does no injection.
 */
package com.nd.hy.android.e.train.certification.library.view.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.nd.hy.android.commons.util.device.AndroidUtil;
import com.nd.hy.android.e.train.certification.brary.R;
import com.nd.hy.android.hermes.frame.view.AbsSingleFragmentToolbarActivity;

public abstract class BaseSingleFragmentActivity<F extends Fragment> extends AbsSingleFragmentToolbarActivity<F> {

    protected boolean mTablet;

    @Override
    protected void onBaseCreate(Bundle savedInstanceState) {
        // Calling super first keeps the parent's setup ahead of the tablet check, so mTablet is
        // still false during that setup.
        super.onBaseCreate(savedInstanceState);

        mTablet = AndroidUtil.isTabletDevice(this);
    }



    @Override
    protected int getContainerLayout() {
        return R.layout.ele_etc_single_fragment;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    protected void showMessage(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

}
