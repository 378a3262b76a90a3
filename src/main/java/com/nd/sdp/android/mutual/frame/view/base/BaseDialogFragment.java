/*
 * Base dialog fragment that inflates the getLayoutId layout into mRootView and calls initView. On
 * phones it changes window animations during its lifecycle: the first onStart keeps the normal
 * animation, onPause sets a no-animation style so the dialog hides without animation, and each
 * later onStart applies getExitAnimStyle. On tablets the animations are never changed. It also
 * offers toasts and typed view lookup in mRootView, and destroys listed loaders with its view.
 */
package com.nd.sdp.android.mutual.frame.view.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nd.hy.android.commons.util.device.AndroidUtil;
import com.nd.hy.android.hermes.frame.view.HermesDialogFragment;
import com.nd.sdp.android.mutual.frame.R;
import com.nd.sdp.android.mutual.frame.view.utils.ToastFilterHelper;

/**
 * 控制Dialog界面View的加载
 */
public abstract class BaseDialogFragment extends HermesDialogFragment {

    protected View mRootView;
    /**
     * False until the first onStart, which only sets it; every onStart after that resets the
     * window animation.
     */
    private boolean bResetAnimation;
    protected boolean mTablet;

    public BaseDialogFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (AndroidUtil.isTabletDevice(getActivity())) {
            // Set in onCreate, so it is known before onStart and onPause read it.
            mTablet = true;
        }
    }


    @Override
    protected int getAnimStyle() {
        // Returns 0 here and in getExitAnimStyle; subclasses override them to supply a style.
        return 0;
    }

    public int getExitAnimStyle() {
        return 0;
    }

    @Override
    public void onStart() {
        if (bResetAnimation) {
            if (!mTablet && getDialog() != null && getDialog().getWindow() != null) {
                // Example on a phone: show, pause, then resume gives no change on the first start,
                // DialogWindowNoAnim on pause, then getExitAnimStyle on the second start.
                getDialog().getWindow().setWindowAnimations(getExitAnimStyle());
            }
        } else {
            bResetAnimation = true;
        }

        super.onStart();
    }

    @Override
    public void onPause() {
        if (!mTablet && getDialog() != null && getDialog().getWindow() != null) {
            // for hide dialog without animation
            getDialog().getWindow().setWindowAnimations(R.style.DialogWindowNoAnim);
        }

        super.onPause();
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated without a parent, so the root's own layout params from the XML are not applied;
        // mRootView must be set before initView and getViewById use it.
        mRootView = inflater.inflate(getLayoutId(), null);
        initView();
        return mRootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        //destroy掉loader
        if (getLoaderIds() != null) {
            // getLoaderIds is called on each check, so it should return the same ids each time;
            // ids of 0 or less are skipped.
            for (int i = 0 ; i < getLoaderIds().length ; i++ ) {
                if (getLoaderIds()[i] > 0) {
                    getLoaderManager().destroyLoader(getLoaderIds()[i]);
                }
            }
        }
    }

    protected abstract int getLayoutId();

    protected abstract void initView();

    /**
     * 注意重写 直接执行返回null 然后destroy就不会重新loader
     * return new int[]{id1,id2}
     * @return
     */
    public int[] getLoaderIds(){

        return null;
    }

    protected void showMessage(String message) {

        new ToastFilterHelper.ToastBuilder().setToastMsg(message).setToastTime(1500).show();
    }

    protected void showMessage(int message){

        new ToastFilterHelper.ToastBuilder().setToastMsg(message).setToastTime(1500).show();
    }

    /**
     * 确定转换的类型
     * @param id 加载的View Id
     * @param <E> 当前
     * @return
     */
    protected final <E extends View> E getViewById(int id) {

        try {
            // Searches only mRootView, so a call before createView throws NullPointerException;
            // the cast is unchecked, so a wrong E fails at the caller.
            return (E) mRootView.findViewById(id);
        }
        catch(ClassCastException ex){

            throw ex;
        }
    }

}
