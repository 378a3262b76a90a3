/*
 * Implements AppComponent by wiring the DataLayerModule factories together. The builder supplies
 * or creates the module, and initialize wraps the service and DataLayer factories in
 * ScopedProvider so each is built once per component. Both inject and getDataLayer then read that
 * same cached DataLayer. The service provider must exist before the DataLayer factory, which pulls
 * from it.
 */
package com.nd.hy.android.ele.evaluation.view.inject.component;

import com.nd.hy.android.ele.evaluation.service.DataLayer;
import com.nd.hy.android.ele.evaluation.view.base.BaseFragment;
import com.nd.hy.android.ele.evaluation.view.base.BaseFragment_MembersInjector;
import com.nd.hy.android.ele.evaluation.view.inject.module.DataLayerModule;
import com.nd.hy.android.ele.evaluation.view.inject.module.DataLayerModule_ProvideDataLayerFactory;
import com.nd.hy.android.ele.evaluation.view.inject.module.DataLayerModule_ProvideEvaluationServiceFactory;
import com.nd.hy.android.hermes.frame.view.AbsRxHermesFragment;

import dagger.MembersInjector;
import dagger.internal.MembersInjectors;
import dagger.internal.ScopedProvider;

import javax.inject.Provider;

public final class DaggerAppComponent implements AppComponent {
  private Provider<DataLayer.EvaluationService> provideEvaluationServiceProvider;

  private Provider<DataLayer> provideDataLayerProvider;

  private MembersInjector<BaseFragment> baseFragmentMembersInjector;

  private DaggerAppComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  public static AppComponent create() {
    return builder().build();
  }

  private void initialize(final Builder builder) {

    // Built first because the DataLayer factory below takes this provider as its input; swapping
    // the two steps would hand it a null provider.
    this.provideEvaluationServiceProvider =
        ScopedProvider.create(
            DataLayerModule_ProvideEvaluationServiceFactory.create(builder.dataLayerModule));

    this.provideDataLayerProvider =
        ScopedProvider.create(
            DataLayerModule_ProvideDataLayerFactory.create(
                builder.dataLayerModule, provideEvaluationServiceProvider));

    // The no-op injector leaves AbsRxHermesFragment's own members untouched, so only
    // BaseFragment's members are injected, from provideDataLayerProvider.
    this.baseFragmentMembersInjector =
        BaseFragment_MembersInjector.create(
            MembersInjectors.<AbsRxHermesFragment>noOp(), provideDataLayerProvider);
  }

  @Override
  public void inject(BaseFragment baseFragment) {
    baseFragmentMembersInjector.injectMembers(baseFragment);
  }

  @Override
  public DataLayer getDataLayer() {
    return provideDataLayerProvider.get();
  }

  public static final class Builder {
    private DataLayerModule dataLayerModule;

    private Builder() {}

    public AppComponent build() {
      // Falls back to a default module when none was set, so create() works with no setup.
      if (dataLayerModule == null) {
        this.dataLayerModule = new DataLayerModule();
      }
      return new DaggerAppComponent(this);
    }

    public Builder dataLayerModule(DataLayerModule dataLayerModule) {
      // Rejects null at once rather than at build time.
      if (dataLayerModule == null) {
        throw new NullPointerException("dataLayerModule");
      }
      this.dataLayerModule = dataLayerModule;
      return this;
    }
  }
}
