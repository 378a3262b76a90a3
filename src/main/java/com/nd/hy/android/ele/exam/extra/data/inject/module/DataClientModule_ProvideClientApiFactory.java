/*
 * Dagger factory for the ExamClientApi. It holds the module and one provider for each of the five
 * Retrofit parts, and calls provideClientApi with values taken from those providers.
 */
package com.nd.hy.android.ele.exam.extra.data.inject.module;

import com.nd.hy.android.ele.exam.extra.data.service.api.ExamClientApi;

import dagger.internal.Factory;

import javax.inject.Provider;

import retrofit.ErrorHandler;
import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.client.Client;
import retrofit.converter.Converter;

public final class DataClientModule_ProvideClientApiFactory implements Factory<ExamClientApi> {
  private final DataClientModule module;
  private final Provider<RestAdapter.Log> logProvider;
  private final Provider<Converter> converterProvider;
  private final Provider<RequestInterceptor> requestInterceptorProvider;
  private final Provider<ErrorHandler> errorHandlerProvider;
  private final Provider<Client> clientProvider;

  /**
   * Each assert runs only when assertions are enabled; otherwise a null provider fails later,
   * inside get().
   */
  public DataClientModule_ProvideClientApiFactory(
      DataClientModule module,
      Provider<RestAdapter.Log> logProvider,
      Provider<Converter> converterProvider,
      Provider<RequestInterceptor> requestInterceptorProvider,
      Provider<ErrorHandler> errorHandlerProvider,
      Provider<Client> clientProvider) {
    assert module != null;
    this.module = module;
    assert logProvider != null;
    this.logProvider = logProvider;
    assert converterProvider != null;
    this.converterProvider = converterProvider;
    assert requestInterceptorProvider != null;
    this.requestInterceptorProvider = requestInterceptorProvider;
    assert errorHandlerProvider != null;
    this.errorHandlerProvider = errorHandlerProvider;
    assert clientProvider != null;
    this.clientProvider = clientProvider;
  }

  @Override
  public ExamClientApi get() {
    // The providers are read in the same order as provideClientApi's parameters: log, converter,
    // interceptor, error handler, client. Each call to get() builds a new RestAdapter through the
    // module, since this class keeps no result.
    ExamClientApi provided =
        module.provideClientApi(
            logProvider.get(),
            converterProvider.get(),
            requestInterceptorProvider.get(),
            errorHandlerProvider.get(),
            clientProvider.get());
    // A @Provides method without @Nullable must not return null, so a null result fails here
    // instead of reaching the injected field.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  /**
   * The static create method only wraps the constructor; it keeps no instance and does no extra
   * checks.
   */
  public static Factory<ExamClientApi> create(
      DataClientModule module,
      Provider<RestAdapter.Log> logProvider,
      Provider<Converter> converterProvider,
      Provider<RequestInterceptor> requestInterceptorProvider,
      Provider<ErrorHandler> errorHandlerProvider,
      Provider<Client> clientProvider) {
    return new DataClientModule_ProvideClientApiFactory(
        module,
        logProvider,
        converterProvider,
        requestInterceptorProvider,
        errorHandlerProvider,
        clientProvider);
  }
}
