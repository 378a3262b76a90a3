/*
 * Base class for the evaluation dialogs: subclasses name a layout, createView inflates it into the
 * inherited root view field, and helpers look up views in that root and show short toasts.
 */
package com.nd.hy.android.ele.evaluation.view.base;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.nd.hy.android.hermes.frame.view.AbsRxHermesDialogFragment;

public abstract class BaseDialogFragment extends AbsRxHermesDialogFragment {

    protected abstract int getLayoutId();

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(getLayoutId(), container, false);
        return mRootView;
    }

    protected View getViewWithoutButterKnife(@IdRes int id) {
        // Returns null before createView has run or when the id is not in the layout.
        return mRootView == null ? null : mRootView.findViewById(id);
    }

    protected void showMessage(String msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }
}
