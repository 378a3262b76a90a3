/*
 * Factory wrapping DataLayerModule.provideCourseService; each get asks the module for the service
 * and throws NullPointerException if it returns null.
 */
package com.nd.sdp.android.opencourses.inject.module;

import com.nd.sdp.android.opencourses.service.DataLayer;

import dagger.internal.Factory;

public final class DataLayerModule_ProvideCourseServiceFactory implements Factory<DataLayer.CourseService> {
  private final DataLayerModule module;

  public DataLayerModule_ProvideCourseServiceFactory(DataLayerModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public DataLayer.CourseService get() {
    // The module constructs a new CourseManager per call, so sharing one instance relies on the
    // singleton wrapper.
    DataLayer.CourseService provided = module.provideCourseService();
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<DataLayer.CourseService> create(DataLayerModule module) {
    return new DataLayerModule_ProvideCourseServiceFactory(module);
  }
}
