/*
 * Base dialog fragment. The constructor triggers injection through AppComponent, onCreate records
 * tablet status and applies a frameless style, and createView inflates the subclass layout into
 * mRootView. Helpers show short toasts and look up views in the inflated tree.
 */
package com.nd.hy.android.e.train.certification.library.view.base;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.StringRes;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.nd.hy.android.commons.util.device.AndroidUtil;
import com.nd.hy.android.e.train.certification.brary.R;
import com.nd.hy.android.e.train.certification.library.view.inject.component.AppComponent;
import com.nd.hy.android.hermes.frame.view.AbsRxHermesDialogFragment;

public abstract class BaseDialogFragment extends AbsRxHermesDialogFragment {

    protected boolean mTablet;
    protected abstract int getLayoutId();

    public BaseDialogFragment() {

        // This runs at construction, ahead of onCreate, so injected members are ready before any
        // lifecycle callback.
        AppComponent.Instance.get().inject(this);

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTablet = AndroidUtil.isTabletDevice(getActivity());
        // setStyle has to take effect before the dialog is created, which is why it is called in
        // onCreate.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.EleEtcCommonDialog);
    }

    @Override
    protected int getAnimStyle() {
        return R.style.EleEtcNoAnim;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null parent, the layout root is inflated without a container's layout parameters,
        // and the result is kept in the inherited mRootView field.
        mRootView = inflater.inflate(getLayoutId(), null);
        return mRootView;
    }

    protected void showMessage(String msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }

    protected void showMessage(@StringRes int messageRes) {
        // getString needs the fragment to be attached, as does getActivity, which the String
        // overload uses as the toast context.
        showMessage(getString(messageRes));
    }

    protected <T> T findView(@IdRes int id) {
        // Returns null before the view exists or after it is destroyed; otherwise the unchecked
        // cast means a wrong type fails at the caller.
        return getView() == null ? null : (T) getView().findViewById(id);
    }
}
