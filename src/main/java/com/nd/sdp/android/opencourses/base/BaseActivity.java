/*
 * Base activity that fills its injected DataLayer from the shared library component during
 * construction, so mDataLayer is set before onCreate runs.
 */
package com.nd.sdp.android.opencourses.base;

import com.nd.hy.android.hermes.frame.view.AbsRxCompatActivity;
import com.nd.sdp.android.opencourses.inject.component.LibsComponent;
import com.nd.sdp.android.opencourses.service.DataLayer;

import javax.inject.Inject;

public abstract class BaseActivity extends AbsRxCompatActivity {

    @Inject
    DataLayer mDataLayer;

    public BaseActivity() {

        LibsComponent.Instance.get().inject(this);

    }

}
