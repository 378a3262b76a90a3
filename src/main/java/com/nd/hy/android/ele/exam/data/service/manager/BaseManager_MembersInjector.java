/*
 * Dagger MembersInjector for BaseManager. It holds one provider for the ClientApi and one for the
 * log, and copies a fresh value from each into the two package-visible fields.
 */
package com.nd.hy.android.ele.exam.data.service.manager;

import com.nd.hy.android.ele.exam.data.service.api.ClientApi;

import dagger.MembersInjector;

import javax.inject.Provider;

import retrofit.RestAdapter;

public final class BaseManager_MembersInjector implements MembersInjector<BaseManager> {
  private final Provider<ClientApi> mClientApiProvider;
  private final Provider<RestAdapter.Log> mLogProvider;

  public BaseManager_MembersInjector(
      Provider<ClientApi> mClientApiProvider, Provider<RestAdapter.Log> mLogProvider) {
    // These assert checks run only when assertions are enabled, so a null provider can otherwise
    // slip through and fail later in injectMembers.
    assert mClientApiProvider != null;
    this.mClientApiProvider = mClientApiProvider;
    assert mLogProvider != null;
    this.mLogProvider = mLogProvider;
  }

  public static MembersInjector<BaseManager> create(
      Provider<ClientApi> mClientApiProvider, Provider<RestAdapter.Log> mLogProvider) {
    return new BaseManager_MembersInjector(mClientApiProvider, mLogProvider);
  }

  @Override
  public void injectMembers(BaseManager instance) {
    // Injecting into null fails at once with a message instead of a bare NullPointerException on
    // the field write.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mClientApi = mClientApiProvider.get();
    instance.mLog = mLogProvider.get();
  }
}
