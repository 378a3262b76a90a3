/*
 * Fills the injected fields of a BaseDialogFragment. injectMembers first lets the supertype
 * injector handle inherited fields, then sets mDataLayer from its provider. It can assign the
 * field directly because it shares the fragment's package.
 */
package com.nd.hy.android.e.exam.center.main.view.base;

import com.nd.hy.android.e.exam.center.data.service.DataLayer;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BaseDialogFragment_MembersInjector implements MembersInjector<BaseDialogFragment> {
  private final MembersInjector<? super BaseDialogFragment> supertypeInjector;
  private final Provider<DataLayer> mDataLayerProvider;

  public BaseDialogFragment_MembersInjector(
      MembersInjector<? super BaseDialogFragment> supertypeInjector, Provider<DataLayer> mDataLayerProvider) {
    // These asserts run only when assertions are enabled; otherwise null arguments get through
    // here and fail later, when used.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert mDataLayerProvider != null;
    this.mDataLayerProvider = mDataLayerProvider;
  }

  @Override
  public void injectMembers(BaseDialogFragment instance) {
    // Fails at once with a NullPointerException instead of injecting nothing.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    supertypeInjector.injectMembers(instance);
    instance.mDataLayer = mDataLayerProvider.get();
  }

  public static MembersInjector<BaseDialogFragment> create(
      MembersInjector<? super BaseDialogFragment> supertypeInjector, Provider<DataLayer> mDataLayerProvider) {
    return new BaseDialogFragment_MembersInjector(supertypeInjector, mDataLayerProvider);
  }
}
