/*
 * Base fragment with the same order of restore, view creation, afterCreate and event bus
 * registration as the dialog base, and it keeps the inflater for later use.
 */
package com.nd.hy.android.hermes.frame.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nd.hy.android.commons.bus.EventBus;

/**
 * Fragment 基类：onCreate 时按 @Restore 从 arguments 取参数；界面由 createView 创建；
 * Activity 创建完成后调用 afterCreate，并把 @ReceiveEvents 方法注册到 EventBus，界面销毁时注销
 */
public abstract class HermesFragment extends Fragment {

    protected LayoutInflater mInflater;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Restorer.restore(this, HermesFragment.class, getArguments());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflater is kept so subclasses can inflate more views after createView.
        mInflater = inflater;
        return createView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        afterCreate(savedInstanceState);
        // Registering after afterCreate lets handlers rely on setup being done. Unregistering in
        // onDestroyView pairs with it, so a fragment that returns from the back stack registers
        // again.
        EventBus.registerAnnotatedReceiver(this);
    }

    @Override
    public void onDestroyView() {
        EventBus.unregisterAnnotatedReceiver(this);
        super.onDestroyView();
    }

    protected abstract View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    protected abstract void afterCreate(Bundle savedInstanceState);
}
