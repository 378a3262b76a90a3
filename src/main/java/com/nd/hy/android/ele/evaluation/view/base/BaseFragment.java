/*
 * Base class for the evaluation fragments: the constructor pulls the shared DataLayer from the
 * global component, createView inflates the subclass layout, and helpers find views, show toasts
 * and ask guests to log in.
 */
package com.nd.hy.android.ele.evaluation.view.base;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.nd.hy.android.ele.evaluation.service.DataLayer;
import com.nd.hy.android.ele.evaluation.utils.ViewUtil;
import com.nd.hy.android.ele.evaluation.view.evaluation.LoginConfirmDialog;
import com.nd.hy.android.ele.evaluation.view.inject.component.AppComponent;
import com.nd.hy.android.hermes.frame.view.AbsRxHermesFragment;

import javax.inject.Inject;

public abstract class BaseFragment extends AbsRxHermesFragment {

    @Inject
    DataLayer mDataLayer;

    private View mRootView;

    /**
     * Because injection happens in the constructor, the global component must be installed, as
     * EleEvaluationConfig.init does, before any subclass is created, including subclasses the
     * system recreates.
     */
    public BaseFragment() {
        AppComponent.Instance.get().inject(this);
    }

    public DataLayer getDataLayer() {
        return mDataLayer;
    }

    protected abstract int getLayoutId();

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(getLayoutId(), container, false);
        return mRootView;
    }

    protected View getViewWithoutButterKnife(@IdRes int id) {
        return mRootView == null ? null : mRootView.findViewById(id);
    }

    protected void showMessage(String msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 游客提示登录
     */
    protected void showLoginDialog() {
        // The shared tag stops a second login prompt from being added while one is already in the
        // manager, and a null fragment manager makes the call do nothing.
        ViewUtil.safeShowDialogFragment(getFragmentManager(), new ViewUtil.IDialogBuilder<LoginConfirmDialog>() {
            @Override
            public LoginConfirmDialog build() {
                return LoginConfirmDialog.newInstance();
            }
        }, LoginConfirmDialog.TAG);
    }
}
