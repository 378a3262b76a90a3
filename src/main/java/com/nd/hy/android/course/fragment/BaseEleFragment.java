/*
 * Base fragment that inflates the subclass layout, binds ButterKnife views to it and offers
 * helpers for view lookup, toasts, snackbars and the host's support action bar. The inflated root
 * is kept in mRootView, which the lookup and snackbar helpers depend on. Bindings are reset when
 * the view is destroyed.
 */
package com.nd.hy.android.course.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.nd.hy.android.elearning.course.data.exception.ShowToastException;
import com.nd.hy.android.hermes.frame.view.AbsRxHermesFragment;

public abstract class BaseEleFragment extends AbsRxHermesFragment {

    protected View mRootView;


    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent means the layout root's own layout params are not resolved
        // against the container.
        mRootView = inflater.inflate(getLayoutId(), null);
        ButterKnife.inject(this, mRootView);
        return mRootView;
    }


    protected abstract int getLayoutId();

    protected <T> T findViewCall(int id) {

        // Returns null instead of throwing when called before createView has stored the root.
        return mRootView != null ? (T) mRootView.findViewById(id) : null;

    }


    @Override
    public void onDestroyView() {
        ButterKnife.reset(this);
        super.onDestroyView();
    }


    public void showSnackBar(Throwable e) {

    }


    /**
     * 根据异常属性不同提示不同
     * @param e
     */
    public void showToast(Throwable e) {

        // Only ShowToastException messages are shown; any other throwable is ignored without a
        // prompt.
        if (e instanceof ShowToastException) {
            // A NullPointerException, for example from a missing activity context, is printed
            // rather than rethrown.
            try {
                Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
            } catch (NullPointerException e2) {
                e2.printStackTrace();
            }

        }


    }


    /**
     * 直接显示Toast
     * @param promptMessage
     */
    public void showToast(CharSequence promptMessage) {
        try {
            Toast.makeText(getActivity(), promptMessage, Toast.LENGTH_SHORT).show();
        } catch (NullPointerException e2) {
            e2.printStackTrace();
        }

    }

    public void showSnackBar(CharSequence promptMessage) {

        Snackbar.make(mRootView, promptMessage, Snackbar.LENGTH_SHORT).show();

    }

    public Snackbar makeSnarkBar(CharSequence promptMessage, int duration) {

        return Snackbar.make(mRootView, promptMessage, duration);

    }

    protected ActionBar getActionBar() {
        final Activity activity = getActivity();
        // Returns null when the fragment has no activity or the host is not an AppCompatActivity;
        // instanceof already rejects null.
        return activity != null && activity instanceof AppCompatActivity ? ((AppCompatActivity) activity).getSupportActionBar() : null;
    }

}
