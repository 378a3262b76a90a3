/*
 * Sets the injectable fields of a BaseFragment: injectMembers passes the instance to the supertype
 * injector for AbsRxHermesFragment, then assigns mDataLayer from the DataLayer provider. create is
 * the factory a component calls once and then keeps.
 */
package com.nd.sdp.android.opencourses.base;

import com.nd.hy.android.hermes.frame.view.AbsRxHermesFragment;
import com.nd.sdp.android.opencourses.service.DataLayer;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BaseFragment_MembersInjector implements MembersInjector<BaseFragment> {
  private final MembersInjector<AbsRxHermesFragment> supertypeInjector;
  private final Provider<DataLayer> mDataLayerProvider;

  public BaseFragment_MembersInjector(
      MembersInjector<AbsRxHermesFragment> supertypeInjector,
      Provider<DataLayer> mDataLayerProvider) {
    // These assert checks run only when Java assertions are enabled.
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
    // get() runs again on every injection, and the provider decides whether each call returns the
    // same shared instance.
    instance.mDataLayer = mDataLayerProvider.get();
  }

  public static MembersInjector<BaseFragment> create(
      MembersInjector<AbsRxHermesFragment> supertypeInjector,
      Provider<DataLayer> mDataLayerProvider) {
    return new BaseFragment_MembersInjector(supertypeInjector, mDataLayerProvider);
  }
}
