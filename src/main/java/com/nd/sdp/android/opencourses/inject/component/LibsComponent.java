/*
 * Declares injection into BaseActivity and BaseFragment, plus Instance, a static holder for one
 * shared component.
 */
package com.nd.sdp.android.opencourses.inject.component;

import android.support.annotation.NonNull;

import com.nd.sdp.android.opencourses.base.BaseActivity;
import com.nd.sdp.android.opencourses.base.BaseFragment;

public interface LibsComponent {

  void inject(BaseActivity baseActivity);

  void inject(BaseFragment baseFragment);


  class Instance {
    private static volatile LibsComponent sComponent;

    public static void init(@NonNull LibsComponent libsComponent) {
      sComponent = libsComponent;
    }

    public static LibsComponent get() {
      return sComponent;
    }
  }


}
