/*
 * Declares the injection graph for the evaluation views: it fills BaseFragment's members and hands
 * out the DataLayer. The nested Instance holds one process-wide component, which init sets and get
 * reads.
 */
package com.nd.hy.android.ele.evaluation.view.inject.component;

import com.nd.hy.android.ele.evaluation.service.DataLayer;
import com.nd.hy.android.ele.evaluation.view.base.BaseFragment;
import com.nd.hy.android.ele.evaluation.view.inject.module.DataLayerModule;

import dagger.Component;

import javax.inject.Singleton;

@Singleton
@Component(modules = {DataLayerModule.class})
public interface AppComponent {

    void inject(BaseFragment baseFragment);

    DataLayer getDataLayer();

    class Instance {
        /**
         * Set by EleEvaluationConfig.init; null before that.
         */
        private static volatile AppComponent sComponent;

        /**
         * Overwrites any earlier component without a check, so the last call wins.
         */
        public static void init(AppComponent appComponent) {
            sComponent = appComponent;
        }

        public static AppComponent get() {
            return sComponent;
        }
    }
}
