/*
 * Declares the singleton-scoped injection component for the training screens, built from
 * DataLayerModule, with one inject method per base screen type. The nested Instance holder keeps
 * the single component the whole process shares: callers store it with init, and the base classes
 * read it with get.
 */
package com.nd.hy.android.e.train.certification.library.view.inject.component;

import com.nd.hy.android.e.train.certification.library.view.base.BaseActivity;
import com.nd.hy.android.e.train.certification.library.view.base.BaseDialogFragment;
import com.nd.hy.android.e.train.certification.library.view.base.BaseFragment;
import com.nd.hy.android.e.train.certification.library.view.inject.module.DataLayerModule;

import dagger.Component;

import javax.inject.Singleton;

@Singleton
@Component(modules = {DataLayerModule.class})
public interface AppComponent {

    void inject(BaseActivity baseActivity);

    void inject(BaseFragment baseFragment);

    void inject(BaseDialogFragment baseDialogFragment);

    class Instance {
        /**
         * Must be set (init) before any training screen is constructed: the base classes inject in
         * their constructors.
         */
        private static volatile AppComponent sComponent;

        public static void init(AppComponent appComponent) {
            sComponent = appComponent;
        }

        /**
         * Returns null until init has run.
         */
        public static AppComponent get() {
            return sComponent;
        }
    }
}
