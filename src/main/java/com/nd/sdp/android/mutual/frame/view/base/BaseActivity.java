/*
 * Base activity that records whether the device is a tablet, sets the layout from getLayoutId and
 * then calls initView. It offers short toasts and typed view lookup, and destroys the loaders a
 * subclass lists when the activity is destroyed.
 */
package com.nd.sdp.android.mutual.frame.view.base;

import android.os.Bundle;
import android.view.View;

import com.nd.hy.android.commons.util.device.AndroidUtil;
import com.nd.hy.android.hermes.frame.view.HermesActivity;
import com.nd.sdp.android.mutual.frame.view.utils.ToastFilterHelper;

/**
 * 控制Activity里界面View的加载
 */
public abstract class BaseActivity extends HermesActivity {

    protected boolean mTablet;

    public BaseActivity() {
        super();
    }

    @Override
    protected void onBaseCreate(Bundle savedInstanceState) {
        if (AndroidUtil.isTabletDevice(this)) {
            // mTablet starts false and is only ever set to true here.
            mTablet = true;
        }

        setContentView(getLayoutId());
        // Runs after setContentView, so initView can find views with getViewById.
        initView();
    }

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected void showMessage(int message) {

        // ToastFilterHelper shows the message with a toast time of 1500.
        new ToastFilterHelper.ToastBuilder().setToastMsg(message).setToastTime(1500).show();
    }

    protected void showMessage(String message) {

        new ToastFilterHelper.ToastBuilder().setToastMsg(message).setToastTime(1500).show();
    }

    /**
     * 注意重写 直接执行返回null 然后destroy就不会重新loader
     * return new int[]{id1,id2}
     * @return
     */
    public int[] getLoaderIds(){

        return null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        //destroy掉loader
        if (getLoaderIds() != null) {
            // getLoaderIds is called on every check, so an override should return the same ids
            // each time; ids of 0 or less are skipped.
            for (int i = 0 ; i < getLoaderIds().length ; i++ ) {
                if (getLoaderIds()[i] > 0) {
                    getLoaderManager().destroyLoader(getLoaderIds()[i]);
                }
            }
        }
    }

    /**
     * 确定转换的类型
     * @param viewId 加载的View Id
     * @param <E> 当前
     * @return
     */
    protected final <E extends View> E getViewById(int viewId) {

        try {
            // The cast to E is unchecked, so a view of the wrong type raises ClassCastException
            // where the caller assigns the result; null comes back when no view has this id.
            return (E) findViewById(viewId);
        }
        catch(ClassCastException ex){

            throw ex;
        }
    }

}
