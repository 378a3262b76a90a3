/*
 * Implements AppComponent by wiring DataLayerModule's provider into members injectors for the base
 * activity and the base fragment. Builder.build supplies a default module when none was given, the
 * constructor runs initialize once, and each inject call hands its target to the injector prepared
 * there. Because the provider is scoped, every activity and fragment injected through one
 * component instance receives the same DataLayer.
 */
package com.nd.hy.android.e.train.certification.library.view.inject.component;

import com.nd.hy.android.e.train.certification.library.view.base.BaseActivity;
import com.nd.hy.android.e.train.certification.library.view.base.BaseActivity_MembersInjector;
import com.nd.hy.android.e.train.certification.library.view.base.BaseDialogFragment;
import com.nd.hy.android.e.train.certification.library.view.base.BaseFragment;
import com.nd.hy.android.e.train.certification.library.view.base.BaseFragment_MembersInjector;
import com.nd.hy.android.e.train.certification.library.view.inject.module.DataLayerModule;
import com.nd.hy.android.e.train.certification.library.view.inject.module.DataLayerModule_ProvideDataLayerFactory;
import com.nd.hy.android.hermes.frame.view.AbsRxCompatActivity;
import com.nd.hy.android.hermes.frame.view.AbsRxHermesFragment;
import com.nd.hy.e.train.certification.data.service.DataLayer;

import dagger.MembersInjector;
import dagger.internal.MembersInjectors;
import dagger.internal.ScopedProvider;

import javax.inject.Provider;

public final class DaggerAppComponent implements AppComponent {
  private Provider<DataLayer> provideDataLayerProvider;

  private MembersInjector<BaseActivity> baseActivityMembersInjector;

  private MembersInjector<BaseFragment> baseFragmentMembersInjector;

  private DaggerAppComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  public static AppComponent create() {
    return builder().build();
  }

  private void initialize(final Builder builder) {

    // ScopedProvider calls the factory on the first request only and hands back that cached object
    // afterwards, which is what the @Singleton on the module method asks for.
    this.provideDataLayerProvider =
        ScopedProvider.create(DataLayerModule_ProvideDataLayerFactory.create(builder.dataLayerModule));

    // The noOp injector stands in for the framework superclass, which has nothing to inject, so
    // only the DataLayer field on the base class is filled.
    this.baseActivityMembersInjector =
        BaseActivity_MembersInjector.create(
            MembersInjectors.<AbsRxCompatActivity>noOp(), provideDataLayerProvider);

    this.baseFragmentMembersInjector =
        BaseFragment_MembersInjector.create(
            MembersInjectors.<AbsRxHermesFragment>noOp(), provideDataLayerProvider);
  }

  @Override
  public void inject(BaseActivity baseActivity) {
    baseActivityMembersInjector.injectMembers(baseActivity);
  }

  @Override
  public void inject(BaseFragment baseFragment) {
    baseFragmentMembersInjector.injectMembers(baseFragment);
  }

  @Override
  public void inject(BaseDialogFragment baseDialogFragment) {
    // Nothing is injected into dialog fragments; the instance is left as it is.
    MembersInjectors.<BaseDialogFragment>noOp().injectMembers(baseDialogFragment);
  }

  public static final class Builder {
    private DataLayerModule dataLayerModule;

    private Builder() {}

    public AppComponent build() {
      if (dataLayerModule == null) {
        this.dataLayerModule = new DataLayerModule();
      }
      return new DaggerAppComponent(this);
    }

    /**
     * Rejects null, so build's default module only replaces a module that was never set.
     */
    public Builder dataLayerModule(DataLayerModule dataLayerModule) {
      if (dataLayerModule == null) {
        throw new NullPointerException("dataLayerModule");
      }
      this.dataLayerModule = dataLayerModule;
      return this;
    }
  }
}
