/*
 * Dagger member injector for BaseDataManager that holds one provider per injected field and pulls
 * a fresh value from each on every injection. The client goes into the static field, so injecting
 * any instance replaces it for all of them, while the logger is set on the given instance only.
 */
package com.nd.sdp.android.opencourses.service.impl;

import com.nd.sdp.android.opencourses.protocol.ClientApi;

import dagger.MembersInjector;

import javax.inject.Provider;

import retrofit.RestAdapter;

public final class BaseDataManager_MembersInjector implements MembersInjector<BaseDataManager> {
  private final Provider<ClientApi> mApiProvider;
  private final Provider<RestAdapter.Log> mLogProvider;

  public BaseDataManager_MembersInjector (
        Provider<ClientApi> mApiProvider, 
        Provider<RestAdapter.Log> mLogProvider) {
    assert mApiProvider != null;
    this.mApiProvider = mApiProvider;
    assert mLogProvider != null;
    this.mLogProvider = mLogProvider;
  }

  @Override
  public void injectMembers(BaseDataManager instance) {
    // A null target throws before any field, static or not, is written.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    BaseDataManager.mApi = mApiProvider.get();
    instance.mLog = mLogProvider.get();
  }

  public static MembersInjector<BaseDataManager> create(
        Provider<ClientApi> mApiProvider, 
        Provider<RestAdapter.Log> mLogProvider) {
    return new BaseDataManager_MembersInjector(
        mApiProvider, 
        mLogProvider);
  }
}
