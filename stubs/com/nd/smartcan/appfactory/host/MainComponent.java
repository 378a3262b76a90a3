// Stand-in for the main component of the AppFactory host (config id com.nd.smartcan.appfactory.demo.main_component):
// page "main" opens the plain main page that lists the configured pages.
package com.nd.smartcan.appfactory.host;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.nd.smartcan.appfactory.component.ComponentBase;
import com.nd.smartcan.appfactory.vm.PageUri;

public class MainComponent extends ComponentBase {

    private static final String TAG = "MainComponent";

    public static final String PAGE_MAIN = "main";

    @Override
    public void goPage(Context context, PageUri pageUri) {
        if (PAGE_MAIN.equals(pageUri.getPageName())) {
            context.startActivity(new Intent(context, MainActivity.class));
        } else {
            Log.w(TAG, "Unknown page " + pageUri.getPageUrl());
        }
    }
}
