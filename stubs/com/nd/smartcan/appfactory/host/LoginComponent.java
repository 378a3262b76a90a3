// Stand-in for the sign-in (UC) component of the AppFactory host (config id com.nd.sdp.uc_component):
// page "login" opens the plain sign-in page, page "logout" signs out and goes back to it.
package com.nd.smartcan.appfactory.host;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.nd.smartcan.accountclient.UCManager;
import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.component.ComponentBase;
import com.nd.smartcan.appfactory.nativejs.util.MapScriptable;
import com.nd.smartcan.appfactory.vm.PageUri;

public class LoginComponent extends ComponentBase {

    private static final String TAG = "LoginComponent";

    public static final String PAGE_LOGIN = "login";
    public static final String PAGE_LOGOUT = "logout";

    @Override
    public void goPage(Context context, PageUri pageUri) {
        // The page parameter open_guest_mode is accepted and ignored: there is no guest mode here.
        String pageName = pageUri.getPageName();
        if (PAGE_LOGIN.equals(pageName)) {
            context.startActivity(new Intent(context, LoginActivity.class));
        } else if (PAGE_LOGOUT.equals(pageName)) {
            UCManager.getInstance().logout();
            AppFactory.instance().notifyLogout(new MapScriptable<String, Object>());
            Intent intent = new Intent(context, LoginActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(intent);
        } else {
            Log.w(TAG, "Unknown page " + pageUri.getPageUrl());
        }
    }
}
