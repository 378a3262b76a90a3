/*
 * Builds the graph that injects BaseActivity and BaseFragment: a scoped CourseService provider
 * feeds a scoped DataLayer provider, and that single DataLayer provider backs both member
 * injectors. Since the providers are scoped, every activity and fragment injected through one
 * component instance gets the same DataLayer.
 */
package com.nd.sdp.android.opencourses.inject.component;

import com.nd.sdp.android.opencourses.base.BaseActivity;
import com.nd.sdp.android.opencourses.base.BaseActivity_MembersInjector;
import com.nd.sdp.android.opencourses.base.BaseFragment;
import com.nd.sdp.android.opencourses.base.BaseFragment_MembersInjector;
import com.nd.sdp.android.opencourses.inject.module.DataLayerModule;
import com.nd.sdp.android.opencourses.inject.module.DataLayerModule_ProvideCourseServiceFactory;
import com.nd.sdp.android.opencourses.inject.module.DataLayerModule_ProvideDataLayerFactory;
import com.nd.sdp.android.opencourses.service.DataLayer;

import dagger.MembersInjector;
import dagger.internal.MembersInjectors;
import dagger.internal.ScopedProvider;

import javax.inject.Provider;

public final class DaggerProLibsComponent implements ProLibsComponent {
  private Provider<DataLayer.CourseService> provideCourseServiceProvider;

  private Provider<DataLayer> provideDataLayerProvider;

  private MembersInjector<BaseActivity> baseActivityMembersInjector;

  private MembersInjector<BaseFragment> baseFragmentMembersInjector;

  private DaggerProLibsComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  public static ProLibsComponent create() {
    return builder().build();
  }

  /**
   * The CourseService provider is assigned first because the DataLayer factory receives it as an
   * argument.
   */
  private void initialize(final Builder builder) {

    this.provideCourseServiceProvider =
        ScopedProvider.create(
            DataLayerModule_ProvideCourseServiceFactory.create(builder.dataLayerModule));

    this.provideDataLayerProvider =
        ScopedProvider.create(
            DataLayerModule_ProvideDataLayerFactory.create(
                builder.dataLayerModule, provideCourseServiceProvider));

    // With MembersInjectors.noOp() as the supertype injector, nothing is injected into inherited
    // AbsRxCompatActivity fields, and only mDataLayer is set.
    this.baseActivityMembersInjector =
        BaseActivity_MembersInjector.create(
            MembersInjectors.noOp(), provideDataLayerProvider);

    // This shares provideDataLayerProvider with the activity injector, so fragments and activities
    // see one DataLayer.
    this.baseFragmentMembersInjector =
        BaseFragment_MembersInjector.create(
            MembersInjectors.noOp(), provideDataLayerProvider);
  }

  @Override
  public void inject(BaseActivity baseActivity) {
    // Delegates to the injector built in initialize, which throws a NullPointerException for a
    // null activity.
    baseActivityMembersInjector.injectMembers(baseActivity);
  }

  @Override
  public void inject(BaseFragment baseFragment) {
    baseFragmentMembersInjector.injectMembers(baseFragment);
  }

  public static final class Builder {
    private DataLayerModule dataLayerModule;

    private Builder() {}

    public ProLibsComponent build() {
      // Without an explicit module, a default DataLayerModule is created.
      if (dataLayerModule == null) {
        this.dataLayerModule = new DataLayerModule();
      }
      return new DaggerProLibsComponent(this);
    }

    public Builder dataLayerModule(DataLayerModule dataLayerModule) {
      // A null module is rejected; omit this call to use the default module.
      if (dataLayerModule == null) {
        throw new NullPointerException("dataLayerModule");
      }
      this.dataLayerModule = dataLayerModule;
      return this;
    }
  }
}
