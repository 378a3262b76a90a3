/*
 * Builds the object graph that feeds BaseDataManager: the Builder supplies a DataClientModule,
 * initialize wraps each of its factories in a ScopedProvider, and inject passes a BaseDataManager
 * to the member injector built from the ClientApi and log providers. The ClientApi factory draws
 * on the converter, log, request interceptor, client and error handler providers, so those are
 * created first. Because every provider is scoped, each component instance makes at most one of
 * each object and reuses it across injections.
 */
package com.nd.sdp.android.opencourses.inject.component;

import com.nd.sdp.android.opencourses.inject.module.DataClientModule;
import com.nd.sdp.android.opencourses.inject.module.DataClientModule_ProvideClientApiFactory;
import com.nd.sdp.android.opencourses.inject.module.DataClientModule_ProvideClientFactory;
import com.nd.sdp.android.opencourses.inject.module.DataClientModule_ProvideConverterFactory;
import com.nd.sdp.android.opencourses.inject.module.DataClientModule_ProvideErrorHandlerFactory;
import com.nd.sdp.android.opencourses.inject.module.DataClientModule_ProvideRequestInterceptorFactory;
import com.nd.sdp.android.opencourses.inject.module.DataClientModule_ProviderLogFactory;
import com.nd.sdp.android.opencourses.protocol.ClientApi;
import com.nd.sdp.android.opencourses.service.impl.BaseDataManager;
import com.nd.sdp.android.opencourses.service.impl.BaseDataManager_MembersInjector;

import dagger.MembersInjector;
import dagger.internal.ScopedProvider;

import javax.inject.Provider;

import retrofit.ErrorHandler;
import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.client.Client;
import retrofit.converter.Converter;

public final class DaggerProDataComponent implements ProDataComponent {
  private MembersInjector<BaseDataManager> baseDataManagerMembersInjector;

  private Provider<Client> provideClientProvider;

  private Provider<ErrorHandler> provideErrorHandlerProvider;

  private Provider<RequestInterceptor> provideRequestInterceptorProvider;

  private Provider<RestAdapter.Log> providerLogProvider;

  private Provider<Converter> provideConverterProvider;

  private Provider<ClientApi> provideClientApiProvider;

  /**
   * The constructor is private, so instances come only from Builder.build, which makes sure a
   * module is set before initialize reads it.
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
   * Order matters here: each provider field is read at the moment it is passed to a later factory,
   * so the five inputs of the ClientApi factory and the log provider must be assigned before the
   * lines that use them, or a null would be captured.
   */
  private void initialize(final Builder builder) {

    this.provideConverterProvider =
        ScopedProvider.create(
            DataClientModule_ProvideConverterFactory.create(builder.dataClientModule));

    this.providerLogProvider =
        ScopedProvider.create(
            DataClientModule_ProviderLogFactory.create(builder.dataClientModule));

    this.provideRequestInterceptorProvider =
        ScopedProvider.create(
            DataClientModule_ProvideRequestInterceptorFactory.create(builder.dataClientModule));

    this.provideClientProvider =
        ScopedProvider.create(
            DataClientModule_ProvideClientFactory.create(builder.dataClientModule));

    this.provideErrorHandlerProvider =
        ScopedProvider.create(
            DataClientModule_ProvideErrorHandlerFactory.create(builder.dataClientModule));

    this.provideClientApiProvider =
        ScopedProvider.create(
            DataClientModule_ProvideClientApiFactory.create(
                builder.dataClientModule,
                provideConverterProvider,
                providerLogProvider,
                provideRequestInterceptorProvider,
                provideClientProvider,
                provideErrorHandlerProvider));

    // BaseDataManager receives the same scoped log provider that the ClientApi factory uses, so
    // both see one RestAdapter.Log.
    this.baseDataManagerMembersInjector =
        BaseDataManager_MembersInjector.create(provideClientApiProvider, providerLogProvider);
  }

  @Override
  public void inject(BaseDataManager baseDataManager) {
    baseDataManagerMembersInjector.injectMembers(baseDataManager);
  }

  public static final class Builder {
    private DataClientModule dataClientModule;

    private Builder() {}

    public ProDataComponent build() {
      // If no module was given, a default DataClientModule is built with its no-argument
      // constructor.
      if (dataClientModule == null) {
        this.dataClientModule = new DataClientModule();
      }
      return new DaggerProDataComponent(this);
    }

    public Builder dataClientModule(DataClientModule dataClientModule) {
      // A null module is rejected here; to get the default module, skip this call instead.
      if (dataClientModule == null) {
        throw new NullPointerException("dataClientModule");
      }
      this.dataClientModule = dataClientModule;
      return this;
    }
  }
}
