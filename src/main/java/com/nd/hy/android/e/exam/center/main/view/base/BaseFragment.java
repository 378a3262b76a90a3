/*
 * Base fragment for the exam center. The DataLayer is injected in the constructor, and the view is
 * inflated from the layout id each subclass returns.
 */
package com.nd.hy.android.e.exam.center.main.view.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.nd.hy.android.e.exam.center.data.service.DataLayer;
import com.nd.hy.android.e.exam.center.main.view.inject.component.ProAppComponent;
import com.nd.hy.android.hermes.frame.view.AbsRxHermesFragment;

import javax.inject.Inject;

public abstract class BaseFragment extends AbsRxHermesFragment {

    @Inject
    DataLayer mDataLayer;

    public BaseFragment() {
        ProAppComponent.Instance.get().inject(this);
    }

    public DataLayer getDataLayer() {
        return mDataLayer;
    }

    protected abstract int getLayoutId();

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(getLayoutId(), container, false);
    }

    protected View findView(int id) {
        // Returns null while the fragment has no view, so callers must check the result.
        return getView() == null ? null : getView().findViewById(id);
    }

    protected void showMessage(String msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }
}
