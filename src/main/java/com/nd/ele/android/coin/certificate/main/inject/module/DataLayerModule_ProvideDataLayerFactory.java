package com.nd.ele.android.coin.certificate.main.inject.module;

import com.nd.ele.android.coin.certificate.data.service.DataLayer;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory for the DataLayer binding. Each get() takes the remote source from its provider,
 * passes it to DataLayerModule.provideDataLayer and rejects a null result.
 */
public final class DataLayerModule_ProvideDataLayerFactory implements Factory<DataLayer> {
  private final DataLayerModule module;
  private final Provider<DataLayer.RemoteDataSource> remoteDataSourceProvider;

  public DataLayerModule_ProvideDataLayerFactory(DataLayerModule module,
      Provider<DataLayer.RemoteDataSource> remoteDataSourceProvider) {
    // These asserts run only when assertions are enabled; otherwise a null argument shows up only
    // later, when get() uses it.
    assert module != null;
    this.module = module;
    assert remoteDataSourceProvider != null;
    this.remoteDataSourceProvider = remoteDataSourceProvider;
  }

  @Override
  public DataLayer get() {
    DataLayer provided = module.provideDataLayer(remoteDataSourceProvider.get());
    // The binding is not marked nullable, so a null from the module is turned into a
    // NullPointerException here.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<DataLayer> create(DataLayerModule module,
      Provider<DataLayer.RemoteDataSource> remoteDataSourceProvider) {
    return new DataLayerModule_ProvideDataLayerFactory(module, remoteDataSourceProvider);
  }
}
