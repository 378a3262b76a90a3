/*
 * Single-fragment toolbar activity base whose only change is to host the fragment in the
 * hyee_single_fragment layout.
 */
package com.nd.hy.android.ele.exam.view.base;

import android.support.v4.app.Fragment;

import com.nd.hy.android.ele.exam.R;
import com.nd.hy.android.hermes.frame.view.AbsSingleFragmentToolbarActivity;

public abstract class BaseSingleFragmentActivity<F extends Fragment> extends AbsSingleFragmentToolbarActivity<F> {

    @Override
    protected int getContainerLayout() {
        return R.layout.hyee_single_fragment;
    }
}
