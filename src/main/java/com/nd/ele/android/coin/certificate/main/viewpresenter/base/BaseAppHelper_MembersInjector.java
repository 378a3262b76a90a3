/*
 * Dagger members injector for BaseAppHelper. It first runs the supertype injector, then writes the
 * DataLayer from its provider into the package-visible mDataLayer field.
 */
package com.nd.ele.android.coin.certificate.main.viewpresenter.base;

import com.nd.ele.android.coin.certificate.data.service.DataLayer;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BaseAppHelper_MembersInjector implements MembersInjector<BaseAppHelper> {
  private final MembersInjector<? super BaseAppHelper> supertypeInjector;
  private final Provider<DataLayer> mDataLayerProvider;

  public BaseAppHelper_MembersInjector(MembersInjector<? super BaseAppHelper> supertypeInjector,
      Provider<DataLayer> mDataLayerProvider) {
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert mDataLayerProvider != null;
    this.mDataLayerProvider = mDataLayerProvider;
  }

  @Override
  public void injectMembers(BaseAppHelper instance) {
    // A null instance fails at once with a descriptive NullPointerException instead of failing
    // inside the field write.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Runs first so that any superclass fields are filled before this class's own field.
    supertypeInjector.injectMembers(instance);
    instance.mDataLayer = mDataLayerProvider.get();
  }

  public static MembersInjector<BaseAppHelper> create(MembersInjector<? super BaseAppHelper> supertypeInjector,
      Provider<DataLayer> mDataLayerProvider) {
    return new BaseAppHelper_MembersInjector(supertypeInjector, mDataLayerProvider);
  }
}
