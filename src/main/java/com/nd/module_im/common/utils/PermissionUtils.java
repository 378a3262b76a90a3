/*
 * Launches the system camera with the photo written to the given uri, and the result returns to
 * the activity's onActivityResult under requestCode. No permission request is made here.
 */
package com.nd.module_im.common.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

public class PermissionUtils {

    /** 启动相机拍照，照片写到 uri */
    public static void ensureCameraAndStart(Activity activity, Uri uri, int requestCode) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        activity.startActivityForResult(intent, requestCode);
    }
}
