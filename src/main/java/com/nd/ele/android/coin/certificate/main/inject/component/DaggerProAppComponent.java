/*
 * Builds the injector that hands the data layer to BaseAppHelper and the remote data source to
 * BasePresenterInstance. Both providers are wrapped in ScopedProvider, so each component makes one
 * remote data source and one data layer and shares them across every injection. The data layer is
 * built on that same remote data source.
 */
package com.nd.ele.android.coin.certificate.main.inject.component;

import com.nd.ele.android.coin.certificate.data.service.DataLayer;
import com.nd.ele.android.coin.certificate.main.inject.module.DataLayerModule;
import com.nd.ele.android.coin.certificate.main.inject.module.DataLayerModule_ProvideDataLayerFactory;
import com.nd.ele.android.coin.certificate.main.inject.module.DataLayerModule_ProvideRemoteDataSourceFactory;
import com.nd.ele.android.coin.certificate.main.viewpresenter.base.BaseAppHelper;
import com.nd.ele.android.coin.certificate.main.viewpresenter.base.BaseAppHelper_MembersInjector;
import com.nd.ele.android.coin.certificate.main.viewpresenter.base.BasePresenterInstance;
import com.nd.ele.android.coin.certificate.main.viewpresenter.base.BasePresenterInstance_MembersInjector;

import dagger.MembersInjector;
import dagger.internal.MembersInjectors;
import dagger.internal.ScopedProvider;

import javax.inject.Provider;

public final class DaggerProAppComponent implements ProAppComponent {
  private Provider<DataLayer.RemoteDataSource> provideRemoteDataSourceProvider;

  private Provider<DataLayer> provideDataLayerProvider;

  private MembersInjector<BaseAppHelper> baseAppHelperMembersInjector;

  private MembersInjector<BasePresenterInstance> basePresenterInstanceMembersInjector;

  /**
   * The assert only runs when assertions are enabled. The private constructor means instances come
   * only from the builder or from create().
   */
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

  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {

    // Must be set before the data layer provider, which takes it as a dependency.
    this.provideRemoteDataSourceProvider =
        ScopedProvider.create(DataLayerModule_ProvideRemoteDataSourceFactory.create(builder.dataLayerModule));

    this.provideDataLayerProvider =
        ScopedProvider.create(
            DataLayerModule_ProvideDataLayerFactory.create(
                builder.dataLayerModule, provideRemoteDataSourceProvider));

    // The no-op injector means no superclass members of BaseAppHelper are filled in; only the data
    // layer is supplied.
    this.baseAppHelperMembersInjector =
        BaseAppHelper_MembersInjector.create(
            MembersInjectors.<BaseAppHelper>noOp(), provideDataLayerProvider);

    // Presenters receive the same scoped remote data source that the data layer uses.
    this.basePresenterInstanceMembersInjector =
        BasePresenterInstance_MembersInjector.create(provideRemoteDataSourceProvider);
  }

  @Override
  public void inject(BaseAppHelper baseAppHelper) {
    baseAppHelperMembersInjector.injectMembers(baseAppHelper);
  }

  @Override
  public void inject(BasePresenterInstance basePresenterInstance) {
    basePresenterInstanceMembersInjector.injectMembers(basePresenterInstance);
  }

  public static final class Builder {
    private DataLayerModule dataLayerModule;

    private Builder() {}

    /**
     * Without an explicit module a default DataLayerModule is used, so builder().build() and
     * create() give the same wiring.
     */
    public ProAppComponent build() {
      if (dataLayerModule == null) {
        this.dataLayerModule = new DataLayerModule();
      }
      return new DaggerProAppComponent(this);
    }

    public Builder dataLayerModule(DataLayerModule dataLayerModule) {
      // Passing null is rejected at once rather than falling back to the default module.
      if (dataLayerModule == null) {
        throw new NullPointerException("dataLayerModule");
      }
      this.dataLayerModule = dataLayerModule;
      return this;
    }
  }
}
