/*
 * Holds one process-wide Dagger component that injects the exam-center data layer into
 * BaseFragment and BaseDialogFragment. Instance.get builds the component on the first call and
 * returns that same object on every later call.
 */
package com.nd.hy.android.e.exam.center.main.view.inject.component;

import com.nd.hy.android.e.exam.center.main.view.base.BaseDialogFragment;
import com.nd.hy.android.e.exam.center.main.view.base.BaseFragment;
import com.nd.hy.android.e.exam.center.main.view.inject.module.DataLayerModule;

import javax.inject.Singleton;

import dagger.Component;

@Singleton
@Component(modules = DataLayerModule.class)
public interface ProAppComponent {

    void inject(BaseFragment fragment);

    void inject(BaseDialogFragment dialogFragment);

    class Instance {
        private static ProAppComponent sComponent;

        public static synchronized ProAppComponent get() {
            if (sComponent == null) {
                sComponent = DaggerProAppComponent.create();
            }
            return sComponent;
        }
    }
}
