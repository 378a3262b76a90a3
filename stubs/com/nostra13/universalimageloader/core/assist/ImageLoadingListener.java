// Part of the IM module's fork of Universal Image Loader: the loading listener of its image helper
// (com.nd.android.sdp.im.common.lib.Utils), told of the download progress too.
package com.nostra13.universalimageloader.core.assist;

import android.graphics.Bitmap;
import android.view.View;

public interface ImageLoadingListener {

    void onLoadingStarted(String imageUri, View view);

    void onLoadingFailed(String imageUri, View view, FailReason failReason);

    void onLoadingComplete(String imageUri, View view, Bitmap loadedImage);

    void onLoadingCancelled(String imageUri, View view);

    void onLoadingProgress(long current, long total);
}
