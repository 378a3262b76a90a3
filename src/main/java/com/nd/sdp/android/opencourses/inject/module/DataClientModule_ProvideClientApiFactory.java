/*
 * Factory that produces ClientApi by pulling each dependency from its own provider and passing
 * them to DataClientModule.provideClientApi. Scoping is left to the providers and to whatever
 * wraps this factory; get calls the module every time and rejects a null result.
 */
package com.nd.sdp.android.opencourses.inject.module;

import com.nd.sdp.android.opencourses.protocol.ClientApi;

import dagger.internal.Factory;

import javax.inject.Provider;

import retrofit.ErrorHandler;
import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.client.Client;
import retrofit.converter.Converter;

public final class DataClientModule_ProvideClientApiFactory implements Factory<ClientApi> {
  private final DataClientModule module;
  private final Provider<Converter> converterProvider;
  private final Provider<RestAdapter.Log> logProvider;
  private final Provider<RequestInterceptor> requestInterceptorProvider;
  private final Provider<Client> clientProvider;
  private final Provider<ErrorHandler> errorHandlerProvider;

  public DataClientModule_ProvideClientApiFactory(DataClientModule module, Provider<Converter> converterProvider, Provider<RestAdapter.Log> logProvider, Provider<RequestInterceptor> requestInterceptorProvider, Provider<Client> clientProvider, Provider<ErrorHandler> errorHandlerProvider) {
    // Asserts run only when assertions are enabled, so with them off a null argument is stored and
    // fails later inside get.
    assert module != null;
    this.module = module;
    assert converterProvider != null;
    this.converterProvider = converterProvider;
    assert logProvider != null;
    this.logProvider = logProvider;
    assert requestInterceptorProvider != null;
    this.requestInterceptorProvider = requestInterceptorProvider;
    assert clientProvider != null;
    this.clientProvider = clientProvider;
    assert errorHandlerProvider != null;
    this.errorHandlerProvider = errorHandlerProvider;
  }

  @Override
  public ClientApi get() {
    // The providers are queried left to right in parameter order: converter, log, interceptor,
    // client, then error handler.
    ClientApi provided = module.provideClientApi(converterProvider.get(), logProvider.get(), requestInterceptorProvider.get(), clientProvider.get(), errorHandlerProvider.get());
    // provideClientApi is not marked nullable, so a null result becomes a NullPointerException
    // here instead of spreading through the graph.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  /**
   * Static entry used to wire the factory; it does the same as the constructor.
   */
  public static Factory<ClientApi> create(DataClientModule module, Provider<Converter> converterProvider, Provider<RestAdapter.Log> logProvider, Provider<RequestInterceptor> requestInterceptorProvider, Provider<Client> clientProvider, Provider<ErrorHandler> errorHandlerProvider) {
    return new DataClientModule_ProvideClientApiFactory(module, converterProvider, logProvider, requestInterceptorProvider, clientProvider, errorHandlerProvider);
  }
}
