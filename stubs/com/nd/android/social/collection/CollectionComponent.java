// Stand-in for the collection (favourites) component (cmp://com.nd.social.collection): its page
// collection_send_page (CollectionActivity), opened for a result as the chat's collection function asks.
package com.nd.android.social.collection;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.nd.smartcan.appfactory.component.ComponentBase;
import com.nd.smartcan.appfactory.component.ICallBackListener;
import com.nd.smartcan.appfactory.vm.PageUri;

public class CollectionComponent extends ComponentBase {

    @Override
    public void goPage(Context context, PageUri pageUri) {
        context.startActivity(new Intent(context, CollectionActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    public void goPageForResult(PageUri pageUri, ICallBackListener callBackListener) {
        Activity activity = callBackListener.getActivityContext();
        activity.startActivityForResult(new Intent(activity, CollectionActivity.class), callBackListener.getRequestCode());
    }
}
