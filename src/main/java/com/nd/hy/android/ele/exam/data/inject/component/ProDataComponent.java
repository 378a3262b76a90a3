/*
 * Declares the exam data graph, which injects BaseManager from DataClientModule, plus a lazily
 * built shared component. Instance.get is synchronized, so concurrent first calls create only one
 * DaggerProDataComponent, and every later call returns that same object.
 */
package com.nd.hy.android.ele.exam.data.inject.component;

import com.nd.hy.android.ele.exam.data.inject.module.DataClientModule;
import com.nd.hy.android.ele.exam.data.service.manager.BaseManager;

import javax.inject.Singleton;

import dagger.Component;

@Singleton
@Component(modules = DataClientModule.class)
public interface ProDataComponent {

    void inject(BaseManager manager);

    class Instance {
        private static ProDataComponent sComponent;

        /**
         * Built on first use, after ExamDataConfig has been set by the platform's onInit.
         */
        public static synchronized ProDataComponent get() {
            if (sComponent == null) {
                sComponent = DaggerProDataComponent.create();
            }
            return sComponent;
        }
    }
}
