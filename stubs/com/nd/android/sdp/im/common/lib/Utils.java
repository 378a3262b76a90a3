// Stand-in for the in-house IM common library's image helper: hands on to the image loader.
package com.nd.android.sdp.im.common.lib;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

public class Utils {

    public static void displayImage(ImageView imageView, String uri, DisplayImageOptions options) {
        ImageLoader.getInstance().displayImage(uri, imageView, options);
    }

    public static void displayImage(ImageView imageView, String uri, DisplayImageOptions options,
                                    final com.nostra13.universalimageloader.core.assist.ImageLoadingListener listener,
                                    ImageLoadingProgressListener progressListener) {
        ImageLoadingListener handOn = listener == null ? null : new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                listener.onLoadingStarted(imageUri, view);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                listener.onLoadingFailed(imageUri, view, failReason);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                listener.onLoadingComplete(imageUri, view, loadedImage);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                listener.onLoadingCancelled(imageUri, view);
            }

            @Override
            public void onLoadingProgress(long current, long total) {
                listener.onLoadingProgress(current, total);
            }
        };
        ImageLoader.getInstance().displayImage(uri, imageView, options, handOn, progressListener);
    }
}
