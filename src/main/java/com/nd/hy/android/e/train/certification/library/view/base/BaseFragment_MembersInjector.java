/*
 * Sets the DataLayer field of a BaseFragment. injectMembers rejects null, runs the
 * AbsRxHermesFragment injector for inherited members, then assigns a DataLayer from the provider,
 * so superclass members are filled before this class's own field.
 */
package com.nd.hy.android.e.train.certification.library.view.base;

import com.nd.hy.android.hermes.frame.view.AbsRxHermesFragment;
import com.nd.hy.e.train.certification.data.service.DataLayer;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BaseFragment_MembersInjector implements MembersInjector<BaseFragment> {
  private final MembersInjector<AbsRxHermesFragment> supertypeInjector;
  private final Provider<DataLayer> mDataLayerProvider;

  public BaseFragment_MembersInjector(
      MembersInjector<AbsRxHermesFragment> supertypeInjector, 
      Provider<DataLayer> mDataLayerProvider) {
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert mDataLayerProvider != null;
    this.mDataLayerProvider = mDataLayerProvider;
  }

  @Override
  public void injectMembers(BaseFragment instance) {
    // The explicit check gives a clear message instead of letting the superclass injector or the
    // field assignment hit null.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    supertypeInjector.injectMembers(instance);
    // get() is called once per fragment, so whether fragments share a DataLayer depends on the
    // provider's scope.
    instance.mDataLayer = mDataLayerProvider.get();
  }

  public static MembersInjector<BaseFragment> create(
      MembersInjector<AbsRxHermesFragment> supertypeInjector, 
      Provider<DataLayer> mDataLayerProvider) {
    return new BaseFragment_MembersInjector(supertypeInjector, mDataLayerProvider);
  }
}
