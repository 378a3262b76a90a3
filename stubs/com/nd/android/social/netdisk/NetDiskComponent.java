// Stand-in for the net disk component (cmp://com.nd.social.netdisk): its file list page netdisk_main
// (NetDiskActivity), opened for a result as the chat's net-disk function asks.
package com.nd.android.social.netdisk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.nd.smartcan.appfactory.component.ComponentBase;
import com.nd.smartcan.appfactory.component.ICallBackListener;
import com.nd.smartcan.appfactory.vm.PageUri;

public class NetDiskComponent extends ComponentBase {

    @Override
    public void goPage(Context context, PageUri pageUri) {
        context.startActivity(new Intent(context, NetDiskActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    public void goPageForResult(PageUri pageUri, ICallBackListener callBackListener) {
        Activity activity = callBackListener.getActivityContext();
        activity.startActivityForResult(new Intent(activity, NetDiskActivity.class), callBackListener.getRequestCode());
    }
}
