/*
 * Base fragment that, when its view is created, records whether the device is a tablet, inflates
 * getLayoutId into mRootView and calls initView. It destroys the loaders a subclass lists when the
 * view is destroyed, and offers toasts with a default time and typed view lookup.
 */
package com.nd.sdp.android.mutual.frame.view.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nd.hy.android.commons.util.device.AndroidUtil;
import com.nd.hy.android.hermes.frame.view.HermesFragment;
import com.nd.sdp.android.mutual.frame.view.utils.ToastFilterHelper;

/**
 * 控制Fragment里界面View的加载
 */
public abstract class BaseFragment extends HermesFragment {

    protected View mRootView;

    protected boolean mTablet;

    public BaseFragment() {
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (AndroidUtil.isTabletDevice(getActivity())) {
            // Checked on every view creation, but only ever set to true.
            mTablet = true;
        }

        // Inflates with the inherited mInflater, not the inflater argument, and without a parent.
        mRootView = mInflater.inflate(getLayoutId(), null);
        initView();
        return mRootView;
    }

    protected abstract int getLayoutId();

    protected abstract void initView();

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        //destroy掉loader
        if (getLoaderIds() != null) {
            // getLoaderIds is called on each check; ids of 0 or less are skipped.
            for (int i = 0 ; i < getLoaderIds().length ; i++ ) {
                if (getLoaderIds()[i] > 0) {
                    getLoaderManager().destroyLoader(getLoaderIds()[i]);
                }
            }
        }
    }

    /**
     * 注意重写 直接执行返回null 然后destroy就不会重新loader
     * return new int[]{id1,id2}
     * @return
     */
    public int[] getLoaderIds(){

        return null;
    }

    protected void showMessage(String message) {

        // The one-argument forms pass a toast time of 1500 to the two-argument forms.
        showMessage(message, 1500);
    }

    protected void showMessage(int message) {

        showMessage(message, 1500);
    }

    protected void showMessage(String message,int duration) {

        new ToastFilterHelper.ToastBuilder().setToastMsg(message).setToastTime(duration).show();
    }

    protected void showMessage(int message,int duration){

        new ToastFilterHelper.ToastBuilder().setToastMsg(message).setToastTime(duration).show();
    }

    /**
     * 确定转换的类型
     * @param id 加载的View Id
     * @param <E> 当前
     * @return
     */
    protected final <E extends View> E getViewById(int id) {

        try {
            // Before createView mRootView is null and this throws NullPointerException; a wrong E
            // shows up as ClassCastException at the caller.
            return (E) mRootView.findViewById(id);
        }
        catch(ClassCastException ex){

            throw ex;
        }
    }

}
