/*
 * Fills the DataLayer field of a BaseActivity. injectMembers first runs the injector for
 * AbsRxCompatActivity so inherited members are set, then takes a DataLayer from the provider and
 * assigns it to mDataLayer. Instances are built through create with both dependencies.
 */
package com.nd.hy.android.e.train.certification.library.view.base;

import com.nd.hy.android.hermes.frame.view.AbsRxCompatActivity;
import com.nd.hy.e.train.certification.data.service.DataLayer;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BaseActivity_MembersInjector implements MembersInjector<BaseActivity> {
  private final MembersInjector<AbsRxCompatActivity> supertypeInjector;
  private final Provider<DataLayer> mDataLayerProvider;

  public BaseActivity_MembersInjector(
      MembersInjector<AbsRxCompatActivity> supertypeInjector, 
      Provider<DataLayer> mDataLayerProvider) {
    // Assertions only fire when they are enabled; otherwise a null argument is stored and fails
    // later inside injectMembers.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert mDataLayerProvider != null;
    this.mDataLayerProvider = mDataLayerProvider;
  }

  @Override
  public void injectMembers(BaseActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    supertypeInjector.injectMembers(instance);
    // get() is called once per injection, so whether activities share one DataLayer depends on the
    // provider's scope.
    instance.mDataLayer = mDataLayerProvider.get();
  }

  public static MembersInjector<BaseActivity> create(
      MembersInjector<AbsRxCompatActivity> supertypeInjector, 
      Provider<DataLayer> mDataLayerProvider) {
    return new BaseActivity_MembersInjector(supertypeInjector, mDataLayerProvider);
  }
}
