/*
 * Base dialog fragment with a fixed order for setting up and tearing down restored fields, the
 * view, the window animation and event receivers.
 */
package com.nd.hy.android.hermes.frame.view;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nd.hy.android.commons.bus.EventBus;

/**
 * DialogFragment 基类：onCreate 时按 @Restore 从 arguments 取参数；界面由 createView 创建；
 * Activity 创建完成后设置窗口动画 getAnimStyle、调用 afterCreate，并注册 @ReceiveEvents 方法，界面销毁时注销
 */
public abstract class HermesDialogFragment extends DialogFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restoring in onCreate sets the fields before createView and afterCreate read them;
        // absent arguments leave the fields at their defaults.
        Restorer.restore(this, HermesDialogFragment.class, getArguments());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return createView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getDialog is null when the fragment is shown embedded rather than as a dialog, so the
        // animation step is skipped; the default style 0 sets no custom animation.
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setWindowAnimations(getAnimStyle());
        }
        afterCreate(savedInstanceState);
        // Registering after afterCreate means events arrive only once setup is done; unregistering
        // before super.onDestroyView stops events from reaching a torn-down view.
        EventBus.registerAnnotatedReceiver(this);
    }

    @Override
    public void onDestroyView() {
        EventBus.unregisterAnnotatedReceiver(this);
        super.onDestroyView();
    }

    protected int getAnimStyle() {
        return 0;
    }

    protected abstract View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    protected abstract void afterCreate(Bundle savedInstanceState);
}
