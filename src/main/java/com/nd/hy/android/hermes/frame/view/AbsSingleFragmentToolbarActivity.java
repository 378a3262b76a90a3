/*
 * Builds the layout and its generated fragment container in onBaseCreate. That runs inside
 * super.onCreate, before the parent looks up CONTAINER_ID, so the fragment goes into that
 * container.
 */
package com.nd.hy.android.hermes.frame.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.nd.hy.android.hermes.frame.view.util.FragmentUtils;

/**
 * 带标题栏布局的单 Fragment Activity：布局由 getContainerLayout 给出
 */
public abstract class AbsSingleFragmentToolbarActivity<F extends Fragment> extends AbsSingleFragmentActivity<F> {

    @Override
    protected void onBaseCreate(Bundle savedInstanceState) {
        super.onBaseCreate(savedInstanceState);
        FragmentUtils.generateContainerForToolbarActivity(this, getContainerLayout());
    }

    protected abstract int getContainerLayout();
}
