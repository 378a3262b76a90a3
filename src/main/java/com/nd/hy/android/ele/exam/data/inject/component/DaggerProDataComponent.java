/*
 * Builds the data layer's dependency graph from one DataClientModule. That module supplies the
 * log, converter, request interceptor, error handler and HTTP client providers, which are combined
 * into a ClientApi provider. The ClientApi and log are then injected into BaseManager instances.
 * Every provider is wrapped in DoubleCheck, so each binding is created once per component and
 * shared by all injections made through it. Callers get a component from builder() or create().
 */
package com.nd.hy.android.ele.exam.data.inject.component;

import com.nd.hy.android.ele.exam.data.inject.module.DataClientModule;
import com.nd.hy.android.ele.exam.data.inject.module.DataClientModule_ProvideClientApiFactory;
import com.nd.hy.android.ele.exam.data.inject.module.DataClientModule_ProvideClientFactory;
import com.nd.hy.android.ele.exam.data.inject.module.DataClientModule_ProvideConverterFactory;
import com.nd.hy.android.ele.exam.data.inject.module.DataClientModule_ProvideErrorHandlerFactory;
import com.nd.hy.android.ele.exam.data.inject.module.DataClientModule_ProvideRequestInterceptorFactory;
import com.nd.hy.android.ele.exam.data.inject.module.DataClientModule_ProviderLogFactory;
import com.nd.hy.android.ele.exam.data.service.api.ClientApi;
import com.nd.hy.android.ele.exam.data.service.manager.BaseManager;
import com.nd.hy.android.ele.exam.data.service.manager.BaseManager_MembersInjector;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;

import javax.inject.Provider;

import retrofit.ErrorHandler;
import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.client.Client;
import retrofit.converter.Converter;

public final class DaggerProDataComponent implements ProDataComponent {
  private MembersInjector<BaseManager> baseManagerMembersInjector;
  private Provider<Client> provideClientProvider;
  private Provider<ClientApi> provideClientApiProvider;
  private Provider<RestAdapter.Log> providerLogProvider;
  private Provider<Converter> provideConverterProvider;
  private Provider<RequestInterceptor> provideRequestInterceptorProvider;
  private Provider<ErrorHandler> provideErrorHandlerProvider;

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

  private void initialize(final Builder builder) {  
    // DoubleCheck defers creation until the first get() and then returns the same instance on
    // every later call.
    this.providerLogProvider = DoubleCheck.provider(DataClientModule_ProviderLogFactory.create(builder.dataClientModule));
    this.provideConverterProvider = DoubleCheck.provider(DataClientModule_ProvideConverterFactory.create(builder.dataClientModule));
    this.provideRequestInterceptorProvider = DoubleCheck.provider(DataClientModule_ProvideRequestInterceptorFactory.create(builder.dataClientModule));
    this.provideErrorHandlerProvider = DoubleCheck.provider(DataClientModule_ProvideErrorHandlerFactory.create(builder.dataClientModule));
    this.provideClientProvider = DoubleCheck.provider(DataClientModule_ProvideClientFactory.create(builder.dataClientModule));
    // The ClientApi factory takes the five providers assigned above. They must be set before this
    // line, or it would receive null providers.
    this.provideClientApiProvider = DoubleCheck.provider(DataClientModule_ProvideClientApiFactory.create(builder.dataClientModule, providerLogProvider, provideConverterProvider, provideRequestInterceptorProvider, provideErrorHandlerProvider, provideClientProvider));
    // Built last because it needs both the ClientApi and log providers.
    this.baseManagerMembersInjector = BaseManager_MembersInjector.create(provideClientApiProvider, providerLogProvider);
  }

  @Override
  public void inject(BaseManager manager) {  
    baseManagerMembersInjector.injectMembers(manager);
  }

  public static final class Builder {
    private DataClientModule dataClientModule;
    
    private Builder() {  
    }
  
    public ProDataComponent build() {  
      // Falls back to a default module when the caller supplied none. create() relies on this
      // fallback.
      if (dataClientModule == null) {
        this.dataClientModule = new DataClientModule();
      }
      return new DaggerProDataComponent(this);
    }

    public Builder dataClientModule(DataClientModule dataClientModule) {  
      // An explicit null is rejected at once instead of silently switching to the default module.
      if (dataClientModule == null) {
        throw new NullPointerException("dataClientModule");
      }
      this.dataClientModule = dataClientModule;
      return this;
    }
  }
}
