/*
 * Declares injection into BaseDataManager, plus Instance, a static holder for one component.
 */
package com.nd.sdp.android.opencourses.inject.component;

import com.nd.sdp.android.opencourses.service.impl.BaseDataManager;

public interface DataComponent {

  void inject(BaseDataManager baseDataManager);


  class Instance {
    private static volatile DataComponent sComponent;

    public static void init(DataComponent dataComponent) {
      sComponent = dataComponent;
    }

    public static DataComponent get() {
      // Returns null until init runs, and volatile makes a stored component visible to other
      // threads.
      return sComponent;
    }
  }
}
