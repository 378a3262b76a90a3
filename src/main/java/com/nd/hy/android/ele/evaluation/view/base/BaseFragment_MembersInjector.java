/*
 * Fills the injectable fields of a BaseFragment. It first runs the injector for the
 * AbsRxHermesFragment superclass, then sets mDataLayer from the DataLayer provider. Instances come
 * from create or the constructor, which both take the two dependencies.
 */
package com.nd.hy.android.ele.evaluation.view.base;

import com.nd.hy.android.ele.evaluation.service.DataLayer;
import com.nd.hy.android.hermes.frame.view.AbsRxHermesFragment;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BaseFragment_MembersInjector implements MembersInjector<BaseFragment> {
  private final MembersInjector<AbsRxHermesFragment> supertypeInjector;
  private final Provider<DataLayer> mDataLayerProvider;

  public BaseFragment_MembersInjector(
      MembersInjector<AbsRxHermesFragment> supertypeInjector,
      Provider<DataLayer> mDataLayerProvider) {
    // These asserts only run when assertions are enabled. Without them, a null dependency is
    // stored and only fails once injectMembers calls it.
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
    // Superclass members are injected before this class's own field, so the inherited part of the
    // fragment is filled before mDataLayer is set.
    supertypeInjector.injectMembers(instance);
    instance.mDataLayer = mDataLayerProvider.get();
  }

  public static MembersInjector<BaseFragment> create(
      MembersInjector<AbsRxHermesFragment> supertypeInjector,
      Provider<DataLayer> mDataLayerProvider) {
    return new BaseFragment_MembersInjector(supertypeInjector, mDataLayerProvider);
  }
}
