// Stand-in for the small-video recorder component (cmp://com.nd.social.mediarecorder): its record page
// (VideoRecorderActivity), opened for a result by its caller.
package com.nd.android.social.mediaRecorder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.nd.smartcan.appfactory.component.ComponentBase;
import com.nd.smartcan.appfactory.component.ICallBackListener;
import com.nd.smartcan.appfactory.vm.PageUri;

public class MediaRecorderComponent extends ComponentBase {

    @Override
    public void goPage(Context context, PageUri pageUri) {
        context.startActivity(new Intent(context, VideoRecorderActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    public void goPageForResult(PageUri pageUri, ICallBackListener callBackListener) {
        Activity activity = callBackListener.getActivityContext();
        activity.startActivityForResult(new Intent(activity, VideoRecorderActivity.class), callBackListener.getRequestCode());
    }
}
