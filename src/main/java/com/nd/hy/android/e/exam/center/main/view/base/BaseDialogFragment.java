/*
 * Base dialog for the exam center that injects its DataLayer in the constructor, so the field is
 * set before any lifecycle method runs. The field is package-private so the injector in this
 * package can assign it.
 */
package com.nd.hy.android.e.exam.center.main.view.base;

import com.nd.hy.android.e.exam.center.data.service.DataLayer;
import com.nd.hy.android.e.exam.center.main.view.inject.component.ProAppComponent;
import com.nd.hy.android.hermes.frame.view.AbsRxHermesDialogFragment;

import javax.inject.Inject;

public abstract class BaseDialogFragment extends AbsRxHermesDialogFragment {

    @Inject
    DataLayer mDataLayer;

    public BaseDialogFragment() {
        ProAppComponent.Instance.get().inject(this);
    }

    public DataLayer getDataLayer() {
        return mDataLayer;
    }
}
