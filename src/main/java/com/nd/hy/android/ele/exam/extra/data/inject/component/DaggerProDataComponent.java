/*
 * Wires a data client module into a component that injects BaseExamManager instances. The Builder
 * supplies a module, or a default one if none is given, and the constructor runs initialize once.
 * initialize wraps each module factory in DoubleCheck, so each dependency is created at most once
 * per component and then reused. The client API provider is built from the log, converter, request
 * interceptor, error handler and client providers. The BaseExamManager members injector receives
 * the client API and log providers, and callers build the component and then call inject on each
 * manager.
 */
package com.nd.hy.android.ele.exam.extra.data.inject.component;

import com.nd.hy.android.ele.exam.extra.data.inject.module.DataClientModule;
import com.nd.hy.android.ele.exam.extra.data.inject.module.DataClientModule_ProvideClientApiFactory;
import com.nd.hy.android.ele.exam.extra.data.inject.module.DataClientModule_ProvideClientFactory;
import com.nd.hy.android.ele.exam.extra.data.inject.module.DataClientModule_ProvideConverterFactory;
import com.nd.hy.android.ele.exam.extra.data.inject.module.DataClientModule_ProvideErrorHandlerFactory;
import com.nd.hy.android.ele.exam.extra.data.inject.module.DataClientModule_ProvideRequestInterceptorFactory;
import com.nd.hy.android.ele.exam.extra.data.inject.module.DataClientModule_ProviderLogFactory;
import com.nd.hy.android.ele.exam.extra.data.service.api.ExamClientApi;
import com.nd.hy.android.ele.exam.extra.data.service.manager.BaseExamManager;
import com.nd.hy.android.ele.exam.extra.data.service.manager.BaseExamManager_MembersInjector;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;

import javax.inject.Provider;

import retrofit.ErrorHandler;
import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.client.Client;
import retrofit.converter.Converter;

public final class DaggerProDataComponent implements ProDataComponent {
  private Provider<RestAdapter.Log> providerLogProvider;

  private Provider<Converter> provideConverterProvider;

  private Provider<RequestInterceptor> provideRequestInterceptorProvider;

  private Provider<ErrorHandler> provideErrorHandlerProvider;

  private Provider<Client> provideClientProvider;

  private Provider<ExamClientApi> provideClientApiProvider;

  private MembersInjector<BaseExamManager> baseExamManagerMembersInjector;

  /**
   * Private, so instances come only from Builder.build, which has already ensured a non-null
   * module before initialize reads it.
   */
  private DaggerProDataComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  public static ProDataComponent create() {
    return builder().build();
  }

  /**
   * Order matters: the five single-dependency providers must be assigned before the client API
   * provider captures them, and that provider before the members injector. Reordering these
   * assignments would pass null providers. Each DoubleCheck wrapper caches the first value it
   * produces, so every manager injected by this component gets the same client API and log.
   */
  private void initialize(final Builder builder) {

    this.providerLogProvider =
        DoubleCheck.provider(DataClientModule_ProviderLogFactory.create(builder.dataClientModule));

    this.provideConverterProvider =
        DoubleCheck.provider(
            DataClientModule_ProvideConverterFactory.create(builder.dataClientModule));

    this.provideRequestInterceptorProvider =
        DoubleCheck.provider(
            DataClientModule_ProvideRequestInterceptorFactory.create(builder.dataClientModule));

    this.provideErrorHandlerProvider =
        DoubleCheck.provider(
            DataClientModule_ProvideErrorHandlerFactory.create(builder.dataClientModule));

    this.provideClientProvider =
        DoubleCheck.provider(
            DataClientModule_ProvideClientFactory.create(builder.dataClientModule));

    this.provideClientApiProvider =
        DoubleCheck.provider(
            DataClientModule_ProvideClientApiFactory.create(
                builder.dataClientModule,
                providerLogProvider,
                provideConverterProvider,
                provideRequestInterceptorProvider,
                provideErrorHandlerProvider,
                provideClientProvider));

    this.baseExamManagerMembersInjector =
        BaseExamManager_MembersInjector.create(provideClientApiProvider, providerLogProvider);
  }

  /**
   * Fills the injectable fields of the given manager from the cached providers, so repeated calls
   * hand each manager the same API instance.
   */
  @Override
  public void inject(BaseExamManager baseExamManager) {
    baseExamManagerMembersInjector.injectMembers(baseExamManager);
  }

  public static final class Builder {
    private DataClientModule dataClientModule;

    private Builder() {}

    /**
     * Falls back to a default DataClientModule when none was set, so create() and
     * builder().build() produce equivalent components.
     */
    public ProDataComponent build() {
      if (dataClientModule == null) {
        this.dataClientModule = new DataClientModule();
      }
      return new DaggerProDataComponent(this);
    }

    /**
     * Rejects null explicitly instead of storing it, which would otherwise make build silently
     * fall back to the default module.
     */
    public Builder dataClientModule(DataClientModule dataClientModule) {
      if (dataClientModule == null) {
        throw new NullPointerException("dataClientModule");
      }
      this.dataClientModule = dataClientModule;
      return this;
    }
  }
}
