/*
 * Dagger component that builds the data layer singletons from DataLayerModule and injects them
 * into BaseAppHelper and into each BasePresenterInstance. Instance keeps one component for the
 * whole process. BaseAppHelper creates and stores it, and every presenter constructor reads it
 * back.
 */
package com.nd.ele.android.coin.certificate.main.inject.component;

import com.nd.ele.android.coin.certificate.main.inject.module.DataLayerModule;
import com.nd.ele.android.coin.certificate.main.viewpresenter.base.BaseAppHelper;
import com.nd.ele.android.coin.certificate.main.viewpresenter.base.BasePresenterInstance;

import dagger.Component;

import javax.inject.Singleton;

@Singleton
@Component(modules = {DataLayerModule.class})
public interface ProAppComponent {

    void inject(BaseAppHelper baseAppHelper);

    void inject(BasePresenterInstance basePresenterInstance);

    class Instance {
        /**
         * Set by BaseAppHelper when the component is initialised; null before that.
         */
        private static volatile ProAppComponent sComponent;

        /**
         * Calling init again replaces the stored component, so later injections receive a fresh
         * set of singletons.
         */
        public static void init(ProAppComponent proAppComponent) {
            sComponent = proAppComponent;
        }

        public static ProAppComponent get() {
            return sComponent;
        }
    }
}
