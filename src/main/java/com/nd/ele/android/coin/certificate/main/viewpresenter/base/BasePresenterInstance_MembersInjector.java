/*
 * Dagger members injector for BasePresenterInstance. It writes the RemoteDataSource from its
 * provider into the package-visible field and has no supertype injector, so that field is the only
 * one it sets.
 */
package com.nd.ele.android.coin.certificate.main.viewpresenter.base;

import com.nd.ele.android.coin.certificate.data.service.DataLayer;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BasePresenterInstance_MembersInjector implements MembersInjector<BasePresenterInstance> {
  private final Provider<DataLayer.RemoteDataSource> mRemoteDataSourceProvider;

  public BasePresenterInstance_MembersInjector(Provider<DataLayer.RemoteDataSource> mRemoteDataSourceProvider) {
    assert mRemoteDataSourceProvider != null;
    this.mRemoteDataSourceProvider = mRemoteDataSourceProvider;
  }

  @Override
  public void injectMembers(BasePresenterInstance instance) {
    // A null instance is rejected with a descriptive NullPointerException before the field write.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mRemoteDataSource = mRemoteDataSourceProvider.get();
  }

  public static MembersInjector<BasePresenterInstance> create(Provider<DataLayer.RemoteDataSource> mRemoteDataSourceProvider) {
    return new BasePresenterInstance_MembersInjector(mRemoteDataSourceProvider);
  }
}
