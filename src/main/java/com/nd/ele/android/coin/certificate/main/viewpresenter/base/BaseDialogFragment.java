/*
 * Base dialog fragment that shows a frameless dialog in the module's theme and inflates the layout
 * a subclass names through getLayoutId. It also offers a toast helper and a view lookup over the
 * stored root view.
 */
package com.nd.ele.android.coin.certificate.main.viewpresenter.base;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.nd.ele.android.coin.certificate.main.R;
import com.nd.hy.android.hermes.frame.view.AbsRxHermesDialogFragment;

public abstract class BaseDialogFragment extends AbsRxHermesDialogFragment {

    protected abstract int getLayoutId();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate because a DialogFragment reads its style when it creates the dialog,
        // which happens after this point.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.EleCoinCommonDialog);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is kept so that findView can look up children later.
        mRootView = inflater.inflate(getLayoutId(), container, false);
        return mRootView;
    }

    protected void showMessage(String msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }

    protected <T> T findView(@IdRes int id) {
        // Returns null until createView has run. The unchecked cast means a wrong target type
        // fails only where the caller uses the result.
        return mRootView == null ? null : (T) mRootView.findViewById(id);
    }
}
