/*
 * Adapts DataLayerModule.provideDataLayer to the Factory interface: each get asks the module for a
 * new DataLayer and refuses a null result, while caching is left to the ScopedProvider the
 * component wraps around it.
 */
package com.nd.hy.android.e.train.certification.library.view.inject.module;

import com.nd.hy.e.train.certification.data.service.DataLayer;

import dagger.internal.Factory;

public final class DataLayerModule_ProvideDataLayerFactory implements Factory<DataLayer> {
  private final DataLayerModule module;

  public DataLayerModule_ProvideDataLayerFactory(DataLayerModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public DataLayer get() {
    DataLayer provided = module.provideDataLayer();
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<DataLayer> create(DataLayerModule module) {
    return new DataLayerModule_ProvideDataLayerFactory(module);
  }
}
