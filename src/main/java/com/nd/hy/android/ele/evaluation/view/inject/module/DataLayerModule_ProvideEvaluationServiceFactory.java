/*
 * Adapts DataLayerModule.provideEvaluationService to a Provider; each get calls the module afresh,
 * building a new REST proxy, and throws NullPointerException on a null result. DaggerAppComponent
 * wraps it in ScopedProvider so the proxy is built once.
 */
package com.nd.hy.android.ele.evaluation.view.inject.module;

import com.nd.hy.android.ele.evaluation.service.DataLayer;

import dagger.internal.Factory;

public final class DataLayerModule_ProvideEvaluationServiceFactory implements Factory<DataLayer.EvaluationService> {
  private final DataLayerModule module;

  public DataLayerModule_ProvideEvaluationServiceFactory(DataLayerModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public DataLayer.EvaluationService get() {
    DataLayer.EvaluationService provided = module.provideEvaluationService();
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<DataLayer.EvaluationService> create(DataLayerModule module) {
    return new DataLayerModule_ProvideEvaluationServiceFactory(module);
  }
}
