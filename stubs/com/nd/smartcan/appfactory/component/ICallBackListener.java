// Stand-in for the AppFactory host framework: who asked for a page result (goPageForResult).
package com.nd.smartcan.appfactory.component;

import android.app.Activity;

public interface ICallBackListener {

    /**
     * Request code the opened page reports its result with.
     */
    int getRequestCode();

    /**
     * Activity that receives the result in onActivityResult.
     */
    Activity getActivityContext();
}
