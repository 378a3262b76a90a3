/*
 * Collects fragment arguments in one Bundle through chained put calls, then build attaches that
 * Bundle to the fragment given to create and returns that same fragment.
 */
package com.nd.hy.android.problem.patterns.view.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import java.io.Serializable;

/**
 * 设置 Fragment 参数
 */
public class FragmentBuilder {

    private final Fragment mFragment;
    private final Bundle mArguments = new Bundle();

    private FragmentBuilder(Fragment fragment) {
        mFragment = fragment;
    }

    public static FragmentBuilder create(Fragment fragment) {
        return new FragmentBuilder(fragment);
    }

    public FragmentBuilder putSerializable(String key, Serializable value) {
        mArguments.putSerializable(key, value);
        return this;
    }

    public FragmentBuilder putBoolean(String key, boolean value) {
        mArguments.putBoolean(key, value);
        return this;
    }

    /**
     * Call build before the fragment is added, since the support Fragment refuses new arguments
     * once it is active; every later call attaches the same Bundle again.
     */
    public Fragment build() {
        mFragment.setArguments(mArguments);
        return mFragment;
    }
}
