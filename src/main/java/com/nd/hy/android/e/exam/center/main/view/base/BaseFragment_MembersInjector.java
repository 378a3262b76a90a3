/*
 * Fills BaseFragment's injected fields. The supertype injector runs first for inherited fields,
 * then mDataLayer gets a value from its provider. The dependencies are checked only by asserts,
 * which run only when assertions are enabled.
 */
package com.nd.hy.android.e.exam.center.main.view.base;

import com.nd.hy.android.e.exam.center.data.service.DataLayer;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BaseFragment_MembersInjector implements MembersInjector<BaseFragment> {
  private final MembersInjector<? super BaseFragment> supertypeInjector;
  private final Provider<DataLayer> mDataLayerProvider;

  public BaseFragment_MembersInjector(
      MembersInjector<? super BaseFragment> supertypeInjector, Provider<DataLayer> mDataLayerProvider) {
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert mDataLayerProvider != null;
    this.mDataLayerProvider = mDataLayerProvider;
  }

  @Override
  public void injectMembers(BaseFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    supertypeInjector.injectMembers(instance);
    instance.mDataLayer = mDataLayerProvider.get();
  }

  /**
   * Static factory that calls the constructor with the same two arguments.
   */
  public static MembersInjector<BaseFragment> create(
      MembersInjector<? super BaseFragment> supertypeInjector, Provider<DataLayer> mDataLayerProvider) {
    return new BaseFragment_MembersInjector(supertypeInjector, mDataLayerProvider);
  }
}
