/*
 * Dagger component that supplies BaseExamManager with the exam-list API client and log built by
 * DataClientModule. The component is built once and cached in Instance, so every provider it holds
 * is singleton-scoped.
 */
package com.nd.hy.android.ele.exam.extra.data.inject.component;

import com.nd.hy.android.ele.exam.extra.data.inject.module.DataClientModule;
import com.nd.hy.android.ele.exam.extra.data.service.manager.BaseExamManager;

import javax.inject.Singleton;

import dagger.Component;

@Singleton
@Component(modules = DataClientModule.class)
public interface ProDataComponent {

    /**
     * BaseExamManager is the only type this component can inject.
     */
    void inject(BaseExamManager baseExamManager);

    class Instance {
        private static ProDataComponent sComponent;

        /**
         * Built on first use, after ExamDataConfig has been set by the platform's onInit.
         */
        public static synchronized ProDataComponent get() {
            // Because the component is cached, DataClientModule reads the base URL only when the
            // component is first built.
            if (sComponent == null) {
                sComponent = DaggerProDataComponent.create();
            }
            return sComponent;
        }
    }
}
