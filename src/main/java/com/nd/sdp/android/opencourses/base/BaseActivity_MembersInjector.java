/*
 * Sets the injectable fields of a BaseActivity: injectMembers first hands the instance to the
 * supertype injector for AbsRxCompatActivity, then assigns mDataLayer from the DataLayer provider.
 * A component gets one of these through create and keeps it for its lifetime.
 */
package com.nd.sdp.android.opencourses.base;

import com.nd.hy.android.hermes.frame.view.AbsRxCompatActivity;
import com.nd.sdp.android.opencourses.service.DataLayer;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BaseActivity_MembersInjector implements MembersInjector<BaseActivity> {
  private final MembersInjector<AbsRxCompatActivity> supertypeInjector;
  private final Provider<DataLayer> mDataLayerProvider;

  public BaseActivity_MembersInjector(
      MembersInjector<AbsRxCompatActivity> supertypeInjector,
      Provider<DataLayer> mDataLayerProvider) {
    // These assert checks run only when Java assertions are enabled.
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
    // The supertype injector runs first, so inherited fields are set before this class's own
    // field.
    supertypeInjector.injectMembers(instance);
    instance.mDataLayer = mDataLayerProvider.get();
  }

  public static MembersInjector<BaseActivity> create(
      MembersInjector<AbsRxCompatActivity> supertypeInjector,
      Provider<DataLayer> mDataLayerProvider) {
    return new BaseActivity_MembersInjector(supertypeInjector, mDataLayerProvider);
  }
}
