/*
 * Factory that builds DataLayer by obtaining the course service from its provider and passing it
 * to DataLayerModule.provideDataLayer, rejecting a null result with a NullPointerException.
 */
package com.nd.sdp.android.opencourses.inject.module;

import com.nd.sdp.android.opencourses.service.DataLayer;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DataLayerModule_ProvideDataLayerFactory implements Factory<DataLayer> {
  private final DataLayerModule module;
  private final Provider<DataLayer.CourseService> courseServiceProvider;

  /**
   * Both arguments are checked only when assertions are enabled.
   */
  public DataLayerModule_ProvideDataLayerFactory(DataLayerModule module, Provider<DataLayer.CourseService> courseServiceProvider) {
    assert module != null;
    this.module = module;
    assert courseServiceProvider != null;
    this.courseServiceProvider = courseServiceProvider;
  }

  @Override
  public DataLayer get() {
    // The service is fetched on every get; whether it is the same instance each time depends on
    // how courseServiceProvider is scoped.
    DataLayer provided = module.provideDataLayer(courseServiceProvider.get());
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<DataLayer> create(DataLayerModule module, Provider<DataLayer.CourseService> courseServiceProvider) {
    return new DataLayerModule_ProvideDataLayerFactory(module, courseServiceProvider);
  }
}
