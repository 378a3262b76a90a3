/*
 * Shared base for the module's fragments: createView inflates the subclass's layout and keeps its
 * root, which getViewWithoutButterKnife searches.
 */
package com.nd.hy.android.elearning.compulsory.view.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nd.hy.android.elearning.compulsory.data.DataLayer;
import com.nd.hy.android.hermes.frame.view.AbsRxHermesFragment;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 必修模块 Fragment 基类：界面来自 getLayoutId，数据来自 DataLayer，Loader 的 id 由 genLoaderId 生成
 */
public abstract class BaseFragment extends AbsRxHermesFragment {

    /**
     * Static, so ids are unique across every fragment in the process; it starts at 0, so the first
     * id handed out is 1.
     */
    private static final AtomicInteger sLoaderId = new AtomicInteger(0);

    private View mRootView;

    public static int genLoaderId() {
        return sLoaderId.incrementAndGet();
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(getLayoutId(), container, false);
        return mRootView;
    }

    protected abstract int getLayoutId();

    protected View getViewWithoutButterKnife(int id) {
        // Valid only after createView has run; before that mRootView is null.
        return mRootView.findViewById(id);
    }

    protected DataLayer getDataLayer() {
        return DataLayer.getInstance();
    }
}
