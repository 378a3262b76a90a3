/*
 * Dagger factory for DataLayer. get first resolves the ExamCenterService from its provider, then
 * passes it to DataLayerModule.provideDataLayer. It keeps no instance, so every get calls the
 * module again.
 */
package com.nd.hy.android.e.exam.center.main.view.inject.module;

import com.nd.hy.android.e.exam.center.data.service.DataLayer;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DataLayerModule_ProvideDataLayerFactory implements Factory<DataLayer> {
  private final DataLayerModule module;
  private final Provider<DataLayer.ExamCenterService> examServiceProvider;

  public DataLayerModule_ProvideDataLayerFactory(
      DataLayerModule module, Provider<DataLayer.ExamCenterService> examServiceProvider) {
    assert module != null;
    this.module = module;
    assert examServiceProvider != null;
    this.examServiceProvider = examServiceProvider;
  }

  @Override
  public DataLayer get() {
    // The service provider is resolved before the module method runs, so a failure while building
    // the service surfaces here.
    DataLayer provided = module.provideDataLayer(examServiceProvider.get());
    if (provided == null) {
      // A null from the module is turned into a NullPointerException with this message instead of
      // being handed to the code that asked for it.
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<DataLayer> create(
      DataLayerModule module, Provider<DataLayer.ExamCenterService> examServiceProvider) {
    return new DataLayerModule_ProvideDataLayerFactory(module, examServiceProvider);
  }
}
