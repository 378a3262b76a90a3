/*
 * Base fragment that inflates the layout given by getLayoutId. It adds shortcuts for the data
 * layer singleton, view lookup and short toasts.
 */
package com.nd.hy.android.ele.exam.view.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.nd.hy.android.ele.exam.data.service.DataLayer;
import com.nd.hy.android.hermes.frame.view.AbsRxHermesFragment;

public abstract class BaseFragment extends AbsRxHermesFragment {

    protected abstract int getLayoutId();

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false, so the view is returned and the container is left unchanged here.
        return inflater.inflate(getLayoutId(), container, false);
    }

    public DataLayer getDataLayer() {
        return DataLayer.getInstance();
    }

    protected View findView(int id) {
        // Returns null instead of throwing when the fragment has no view yet or no longer has one.
        return getView() == null ? null : getView().findViewById(id);
    }

    protected void showMessage(String msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }

    protected void showMessage(int msgResId) {
        showMessage(getString(msgResId));
    }
}
