/*
 * Wires one DataLayerModule into a component that fills the DataLayer dependency of BaseFragment
 * and BaseDialogFragment instances. The builder supplies the module, or a default one. initialize
 * builds the provider chain once per component. Each inject call hands the fragment to its members
 * injector, which pulls the DataLayer from a shared scoped provider. Both injectors read the same
 * scoped provider, so every fragment injected through one component receives the same DataLayer.
 */
package com.nd.hy.android.e.exam.center.main.view.inject.component;

import com.nd.hy.android.e.exam.center.data.service.DataLayer;
import com.nd.hy.android.e.exam.center.main.view.base.BaseDialogFragment;
import com.nd.hy.android.e.exam.center.main.view.base.BaseDialogFragment_MembersInjector;
import com.nd.hy.android.e.exam.center.main.view.base.BaseFragment;
import com.nd.hy.android.e.exam.center.main.view.base.BaseFragment_MembersInjector;
import com.nd.hy.android.e.exam.center.main.view.inject.module.DataLayerModule;
import com.nd.hy.android.e.exam.center.main.view.inject.module.DataLayerModule_ProvideDataLayerFactory;
import com.nd.hy.android.e.exam.center.main.view.inject.module.DataLayerModule_ProvideExamServiceFactory;

import dagger.MembersInjector;
import dagger.internal.MembersInjectors;
import dagger.internal.ScopedProvider;

import javax.inject.Provider;

public final class DaggerProAppComponent implements ProAppComponent {
    private MembersInjector<BaseDialogFragment> baseDialogFragmentMembersInjector;
    private MembersInjector<BaseFragment> baseFragmentMembersInjector;
    private Provider<DataLayer> provideDataLayerProvider;
    private Provider<DataLayer.ExamCenterService> provideExamServiceProvider;

    private DaggerProAppComponent(Builder builder) {
        assert builder != null;
        initialize(builder);
    }

    public static Builder builder() {
        return new Builder();
    }

    public static ProAppComponent create() {
        return builder().build();
    }

    private void initialize(final Builder builder) {

        // The exam service provider is created first because the DataLayer factory below takes it
        // as an input. ScopedProvider keeps the first instance it obtains and returns it on later
        // calls.
        this.provideExamServiceProvider =
            ScopedProvider.create(DataLayerModule_ProvideExamServiceFactory.create(builder.dataLayerModule));

        this.provideDataLayerProvider =
            ScopedProvider.create(
                DataLayerModule_ProvideDataLayerFactory.create(
                    builder.dataLayerModule, provideExamServiceProvider));

        // The supertype injector is a no-op, so only the members declared for BaseFragment itself
        // are filled here. The dialog injector below works the same way.
        this.baseFragmentMembersInjector =
            BaseFragment_MembersInjector.create(
                MembersInjectors.noOp(), provideDataLayerProvider);

        this.baseDialogFragmentMembersInjector =
            BaseDialogFragment_MembersInjector.create(
                MembersInjectors.noOp(), provideDataLayerProvider);
    }

    @Override
    public void inject(BaseFragment fragment) {
        baseFragmentMembersInjector.injectMembers(fragment);
    }

    @Override
    public void inject(BaseDialogFragment dialogFragment) {
        baseDialogFragmentMembersInjector.injectMembers(dialogFragment);
    }

    public static final class Builder {
        private DataLayerModule dataLayerModule;

        private Builder() {}

        public ProAppComponent build() {
            // A module left unset falls back to a fresh DataLayerModule, which makes create() and
            // builder().build() equivalent.
            if (dataLayerModule == null) {
                this.dataLayerModule = new DataLayerModule();
            }
            return new DaggerProAppComponent(this);
        }

        public Builder dataLayerModule(DataLayerModule dataLayerModule) {
            // Null is rejected here at once, since build would otherwise replace it with a default
            // module without any error.
            if (dataLayerModule == null) {
                throw new NullPointerException("dataLayerModule");
            }
            this.dataLayerModule = dataLayerModule;
            return this;
        }
    }
}
