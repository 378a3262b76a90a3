// Stand-in for Apache Cordova's CordovaInterface (the maker's Cordova 3 fork, not served by a
// registry): what the web view needs of the activity that hosts it.
package org.apache.cordova;

import android.app.Activity;

public interface CordovaInterface {

    /** The activity that shows the web view. */
    Activity getActivity();
}
