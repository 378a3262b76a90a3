/*
 * Base fragment that gets its DataLayer injected through AppComponent at construction, inflates
 * the subclass layout in createView, and offers toast and view-lookup helpers. Subclasses reach
 * data through getDataLayer, which returns whatever the injector assigned.
 */
package com.nd.hy.android.e.train.certification.library.view.base;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.StringRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.nd.hy.android.e.train.certification.library.view.inject.component.AppComponent;
import com.nd.hy.android.hermes.frame.view.AbsRxHermesFragment;
import com.nd.hy.e.train.certification.data.service.DataLayer;

import javax.inject.Inject;

public abstract class BaseFragment extends AbsRxHermesFragment {

    @Inject
    DataLayer mDataLayer;

    public DataLayer getDataLayer() {
        return mDataLayer;
    }

    public BaseFragment() {

        // Injection runs in the constructor, including when the system recreates the fragment
        // through its no-argument constructor, so mDataLayer is set before any lifecycle callback.
        AppComponent.Instance.get().inject(this);

    }

    protected abstract int getLayoutId();

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // With a null parent, the layout root is inflated without container layout parameters.
        return inflater.inflate(this.getLayoutId(), null);

    }

    protected void showMessage(String msg) {

        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }

    protected void showMessage(@StringRes int messageRes) {
        showMessage(getString(messageRes));
    }

    protected <T> T findView(@IdRes int id) {

        // Returns null when the view is not yet created or already destroyed; the cast is
        // unchecked.
        return getView() == null ? null : (T) getView().findViewById(id);

    }

}
