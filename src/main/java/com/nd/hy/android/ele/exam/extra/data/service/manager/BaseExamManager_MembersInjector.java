/*
 * Copies two provider-supplied dependencies into a BaseExamManager. Each provider is held in a
 * field, and injectMembers takes one value from each and writes it straight into the manager's
 * mExamClientApi and mLog fields. create is a static factory, and the constructor only stores the
 * providers.
 */
package com.nd.hy.android.ele.exam.extra.data.service.manager;

import com.nd.hy.android.ele.exam.extra.data.service.api.ExamClientApi;

import dagger.MembersInjector;

import javax.inject.Provider;

import retrofit.RestAdapter;

public final class BaseExamManager_MembersInjector implements MembersInjector<BaseExamManager> {
  private final Provider<ExamClientApi> mExamClientApiProvider;
  private final Provider<RestAdapter.Log> mLogProvider;

  public BaseExamManager_MembersInjector(
      Provider<ExamClientApi> mExamClientApiProvider, Provider<RestAdapter.Log> mLogProvider) {
    assert mExamClientApiProvider != null;
    this.mExamClientApiProvider = mExamClientApiProvider;
    assert mLogProvider != null;
    this.mLogProvider = mLogProvider;
  }

  public static MembersInjector<BaseExamManager> create(
      Provider<ExamClientApi> mExamClientApiProvider, Provider<RestAdapter.Log> mLogProvider) {
    return new BaseExamManager_MembersInjector(mExamClientApiProvider, mLogProvider);
  }

  @Override
  public void injectMembers(BaseExamManager instance) {
    // A null target fails at once with NullPointerException, before either provider is asked for a
    // value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The providers are asked again on every call, so whether two managers share one api or log
    // object depends on the providers.
    instance.mExamClientApi = mExamClientApiProvider.get();
    instance.mLog = mLogProvider.get();
  }
}
