/*
 * Activity base that hosts one fragment under a fixed tag; onBaseCreate reuses a fragment the
 * fragment manager already holds, or else asks the subclass for a new one.
 */
package com.nd.hy.android.course.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.nd.hy.android.course.utils.FragmentUtil;

/**
 * 只承载一个 fragment、没有标题栏的页面（标题栏由 fragment 自带）
 */
public abstract class BaseSingleFragmentEleActivity<F extends Fragment> extends BaseEleActivity {

    private static final String FRAGMENT_TAG = "SingleFragment";

    protected F mFragment;

    @Override
    protected int getLayoutId() {
        // No layout resource of its own; the single fragment is added to the content view in
        // onBaseCreate.
        return 0;
    }

    @Override
    protected void onBaseCreate(Bundle savedInstanceState) {
        super.onBaseCreate(savedInstanceState);
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);
        // Looking the tag up first avoids adding a second copy after recreation, when the manager
        // has already restored the fragment; the cast assumes that fragment is an F.
        mFragment = fragment == null ? onCreateFragment() : (F) fragment;
        FragmentUtil.addFragmentToContentView(this, mFragment, FRAGMENT_TAG);
    }

    protected abstract F onCreateFragment();
}
