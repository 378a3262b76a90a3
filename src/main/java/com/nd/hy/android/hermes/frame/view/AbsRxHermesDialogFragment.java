package com.nd.hy.android.hermes.frame.view;

import android.view.View;

/**
 * DialogFragment 基类，子类把 createView 创建的界面保存在 mRootView
 */
public abstract class AbsRxHermesDialogFragment extends HermesDialogFragment {

    protected View mRootView;
}
