/*
 * Base activity for the library's screens. The constructor asks the shared AppComponent to inject
 * the DataLayer field before any lifecycle callback runs. onBaseCreate, called by the parent
 * framework, then records whether the device is a tablet and inflates the layout each subclass
 * names through getLayoutId.
 */
package com.nd.hy.android.e.train.certification.library.view.base;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.widget.Toast;

import com.nd.hy.android.commons.util.device.AndroidUtil;
import com.nd.hy.android.e.train.certification.library.view.inject.component.AppComponent;
import com.nd.hy.android.hermes.frame.view.AbsRxCompatActivity;
import com.nd.hy.e.train.certification.data.service.DataLayer;

import javax.inject.Inject;

public abstract class BaseActivity extends AbsRxCompatActivity {

    @Inject
    DataLayer mDataLayer;

    public DataLayer getDataLayer() {
        return mDataLayer;
    }

    protected boolean mTablet;

    public BaseActivity() {

        // Injecting at construction means mDataLayer is set before onBaseCreate, but it relies on
        // AppComponent.Instance.get() returning a component whenever an activity is built.
        AppComponent.Instance.get().inject(this);

    }

    protected abstract int getLayoutId();

    @Override
    protected void onBaseCreate(Bundle savedInstanceState) {

        mTablet = AndroidUtil.isTabletDevice(this);

        setContentView(getLayoutId());

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    protected void showMessage(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * The cast is unchecked, so a wrong type argument fails with ClassCastException at the
     * caller's assignment rather than here.
     */
    protected <T> T findView(@IdRes int id) {

        return (T) findViewById(id);
    }

}
