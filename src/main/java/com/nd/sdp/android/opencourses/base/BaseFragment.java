/*
 * Base fragment that gets its DataLayer injected in the constructor and inflates the layout from
 * getLayoutId as its root view.
 */
package com.nd.sdp.android.opencourses.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nd.hy.android.hermes.frame.view.AbsRxHermesFragment;
import com.nd.sdp.android.opencourses.inject.component.LibsComponent;
import com.nd.sdp.android.opencourses.service.DataLayer;

import javax.inject.Inject;

public abstract class BaseFragment extends AbsRxHermesFragment {

    @Inject
    DataLayer mDataLayer;

    protected View mRootView;

    public BaseFragment() {

        LibsComponent.Instance.get().inject(this);

    }

    protected abstract int getLayoutId();

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated without attaching to the container, because the fragment machinery adds the
        // returned view itself; mRootView keeps it for subclasses.
        mRootView = inflater.inflate(this.getLayoutId(), container, false);
        return mRootView;

    }

}
