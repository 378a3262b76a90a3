/*
 * Dagger factory for ExamCenterService. Each get calls DataLayerModule.provideExamService
 * directly, and any caching happens outside this class.
 */
package com.nd.hy.android.e.exam.center.main.view.inject.module;

import com.nd.hy.android.e.exam.center.data.service.DataLayer;

import dagger.internal.Factory;

public final class DataLayerModule_ProvideExamServiceFactory implements Factory<DataLayer.ExamCenterService> {
  private final DataLayerModule module;

  public DataLayerModule_ProvideExamServiceFactory(DataLayerModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public DataLayer.ExamCenterService get() {
    DataLayer.ExamCenterService provided = module.provideExamService();
    // A null from the module throws at once, so callers never receive a null service.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<DataLayer.ExamCenterService> create(DataLayerModule module) {
    return new DataLayerModule_ProvideExamServiceFactory(module);
  }
}
