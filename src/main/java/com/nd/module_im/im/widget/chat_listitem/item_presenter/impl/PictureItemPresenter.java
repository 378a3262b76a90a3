package com.nd.module_im.im.widget.chat_listitem.item_presenter.impl;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.widget.ImageView;

import com.nd.android.sdp.im.common.emotion.library.EmotionManager;
import com.nd.module_im.IMConst;
import com.nd.module_im.IMGlobalVariable;
import com.nd.module_im.common.utils.IMStringUtils;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;

import nd.sdp.android.im.sdk.exception.IMException;
import nd.sdp.android.im.sdk.im.file.IPictureFile;
import nd.sdp.android.im.sdk.im.message.ISDPMessage;

public class PictureItemPresenter {
    /**
     * Stored through setTagUri in place of a URI when the item shows an emoticon or an animated
     * GIF.
     */
    public static final String TAG_SMILEY = "smiley";
    public static final String TAG_GIF = "gif";
    public interface View {
        void setTagUri(String tagUri);

        void resetImageParam(int width, int height, boolean cropCenter);

        void setGifIconVisibility(boolean visibility);

        void displayImage(String uri);

        void displayImage(String uri, ImageLoadingListener listener);

        void displayImageWithUtil(String uri, com.nostra13.universalimageloader.core.assist.ImageLoadingListener listener);

        void goneShap();

        void resetGifParam(int width, int height);
    }

    private View mView;
    /**
     * A quarter of the screen width in pixels at construction, e.g. 1080 gives 270; used as the
     * width of emoticon images.
     */
    final private int mThumbWidth;

    public PictureItemPresenter(Context context, View view) {
        mView = view;
        mThumbWidth = context.getResources().getDisplayMetrics().widthPixels / 4;
    }

    /**
     * An IMException from showGif is caught and logged with the message, its conversation id and
     * the current URI from IMGlobalVariable; whatever the view was given before the throw stays as
     * it is.
     */
    public void setData(@NonNull IPictureFile pictureFile, ISDPMessage message) {
        try {
            if (showSmiley(message, pictureFile)) {
                mView.setTagUri(TAG_SMILEY);
            } else {

                // A null mime type counts as not GIF; any mime type containing "gif" counts as
                // GIF.
                boolean isGif = pictureFile.getMimeType() != null && pictureFile.getMimeType().contains("gif");

                // When showGif returns false (no local file and an empty URL, or a remote GIF
                // larger than MAX_THUMB_FILE_SIZE), the picture falls through to the static
                // thumbnail, where a remote GIF URL gets "&ext=jpg".
                if (isGif && showGif(message, pictureFile)) {
                    mView.setTagUri(TAG_GIF);
                } else {
                    String uri = getDisplayUri(pictureFile, isGif, IMConst.DEFAULT_THUMB_SIZE);
                    // 图片上显示gif标志
                    if (uri != null && !uri.startsWith("file://") && isGif) {
                        mView.setGifIconVisibility(true);
                    }
                    // With both dimensions known, the view is sized before loading and the rescale
                    // listener only changes the scale type. If either dimension is zero, the
                    // resize listener sizes the view from the loaded bitmap.
                    if (pictureFile.getWidth() != 0 && pictureFile.getHeight() != 0) {
                        mView.resetImageParam(pictureFile.getWidth(), pictureFile.getHeight(), false);

                        mView.displayImage(uri, mLoadingListenerRescale);
                    } else {
                        mView.displayImage(uri, mLoadingListenerResize);
                    }

                    // The tag is the display URI, which is null when getDisplayUri finds no
                    // source.
                    mView.setTagUri(uri);

                }
            }
        } catch (IMException e) {
            e.printStackTrace();
            Logger.e("chatLog", "invalid picture message:" + message.toString() + ",conversationId" + message.getConversationId() + ",currentUri:" + IMGlobalVariable.getCurrentUri());
        }
    }

    private boolean showSmiley(ISDPMessage message, IPictureFile sdpFile) {
        String path = sdpFile.getLocalPath();
        int width = sdpFile.getWidth() == 0 ? 80 : sdpFile.getWidth();
        int height = sdpFile.getHeight() == 0 ? 80 : sdpFile.getHeight();
        boolean ret = false;
        String uri = null;
        if (TextUtils.isEmpty(path)) {
            uri = sdpFile.getUrl();
            if (TextUtils.isEmpty(uri)) {
                Logger.e("chatLog", "show gif message error with empty path and url:" + message.toString());
                return false;
            } else {
                // The smiley URI is passed through EmotionManager.decodePic, and the result is
                // what gets displayed.
                if (uri.startsWith("smiley://")) {
                    mView.goneShap();
                    uri = EmotionManager.getInstance().decodePic(uri);
                    mView.resetGifParam(mThumbWidth, mThumbWidth * height / width);
                    mView.displayImage(uri);
                    ret = true;
                }
            }
        }

        return ret;
    }

    /**
     * Unlike showSmiley, this also checks that the local file exists on disk. It returns false for
     * an empty URL, or for a remote non-smiley GIF over MAX_THUMB_FILE_SIZE; every other case
     * starts the display and returns true.
     */
    private boolean showGif(ISDPMessage message, IPictureFile sdpFile) throws IMException {
        String path = sdpFile.getLocalPath();
        int width = sdpFile.getWidth() == 0 ? 80 : sdpFile.getWidth();
        int height = sdpFile.getHeight() == 0 ? 80 : sdpFile.getHeight();
        boolean ret = true;
        String uri = null;
        if (TextUtils.isEmpty(path) || !new File(path).exists()) {
            uri = sdpFile.getUrl();
            if (TextUtils.isEmpty(uri)) {
                Logger.e("chatLog", "show gif message error with empty path and url:" + message.toString());
                return false;
            } else {
                if (uri.startsWith("smiley://")) {
                    mView.goneShap();
                    uri = EmotionManager.getInstance().decodePic(uri);
                    mView.resetGifParam(mThumbWidth, mThumbWidth * height / width);
                    mView.displayImage(uri);

                } else {
                    // 50 * 1024 = 51200 bytes: a 51200-byte GIF still loads here, while a
                    // 51201-byte one falls back to the static thumbnail.
                    if (sdpFile.getFilesize() <= MAX_THUMB_FILE_SIZE) {
                        uri = IMStringUtils.getFullImageUrl(sdpFile.getUrl(), IMConst.DEFAULT_THUMB_SIZE);
                        mView.displayImageWithUtil(uri, gifImageloadingListener);
                        // Sized first from the message dimensions (or the 80 defaults) with
                        // cropCenter; gifImageloadingListener later resizes to the real bitmap.
                        mView.resetImageParam(width, height, true);
                    } else {
                        ret = false;
                    }
                }
            }
        } else {
            uri = "file://" + path;
            mView.displayImage(uri);
            mView.resetImageParam(width, height, true);
        }

        return ret;
    }

    private static final int MAX_THUMB_FILE_SIZE = 50 * 1024;
    public String getDisplayUri(IPictureFile ori, boolean isGif, int size) {
        String path = ori.getPath();
        if (TextUtils.isEmpty(path) || !new File(path).exists()) {
            path = ori.getLocalPath();
            if (TextUtils.isEmpty(path) || !new File(path).exists()) {
                if (!TextUtils.isEmpty(ori.getUrl())) {
                    String uri = IMStringUtils.getFullImageUrl(ori.getUrl(), size);
                    if (isGif) {
                        uri += "&ext=jpg";
                    }
                    return uri;
                }

                return null;

            } else {
                path = "file://" + path;
                return path;
            }
        }

        path = "file://" + path;
        return path;
    }

    /**
     * Used when the message has no dimensions: FIT_START while loading or after a failure, and on
     * success CENTER_CROP plus resetImageParam with the bitmap's own size and cropCenter false.
     */
    private ImageLoadingListener mLoadingListenerResize = new ImageLoadingListener() {
        @Override
        public void onLoadingStarted(String imageUri, android.view.View pView) {
            if (pView != null && pView instanceof ImageView) {
                ((ImageView)pView).setScaleType(ImageView.ScaleType.FIT_START);
            }
        }

        @Override
        public void onLoadingFailed(String imageUri, android.view.View pView, FailReason pFailReason) {
            if (pView != null && pView instanceof ImageView) {
                ((ImageView)pView).setScaleType(ImageView.ScaleType.FIT_START);
            }
        }

        @Override
        public void onLoadingComplete(String imageUri, android.view.View pView, Bitmap pBitmap) {
            if (pBitmap != null && pView != null && pView instanceof ImageView) {
                ((ImageView)pView).setScaleType(ImageView.ScaleType.CENTER_CROP);
                mView.resetImageParam(pBitmap.getWidth(), pBitmap.getHeight(), false);
            }
        }

        @Override
        public void onLoadingCancelled(String imageUri, android.view.View pView) {

        }

        @Override
        public void onLoadingProgress(long current, long total) {

        }
    };

    /**
     * Used when the message already has dimensions: it only switches the scale type, so the view
     * keeps the size set in setData.
     */
    private ImageLoadingListener mLoadingListenerRescale = new ImageLoadingListener() {
        @Override
        public void onLoadingStarted(String imageUri, android.view.View pView) {
            if (pView != null && pView instanceof ImageView) {
                ((ImageView)pView).setScaleType(ImageView.ScaleType.FIT_START);
            }
        }

        @Override
        public void onLoadingFailed(String imageUri, android.view.View pView, FailReason pFailReason) {
            if (pView != null && pView instanceof ImageView) {
                ((ImageView)pView).setScaleType(ImageView.ScaleType.FIT_START);
            }
        }

        @Override
        public void onLoadingComplete(String imageUri, android.view.View pView, Bitmap pBitmap) {
            if (pView != null && pView instanceof ImageView) {
                ((ImageView)pView).setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
        }

        @Override
        public void onLoadingCancelled(String imageUri, android.view.View pView) {

        }

        @Override
        public void onLoadingProgress(long current, long total) {

        }
    };

    /**
     * Used for remote GIFs in showGif; on completion it resizes the view to the bitmap's size with
     * cropCenter true. All other callbacks do nothing.
     */
    private com.nostra13.universalimageloader.core.assist.ImageLoadingListener gifImageloadingListener = new com.nostra13.universalimageloader.core.assist.ImageLoadingListener() {
        @Override
        public void onLoadingStarted(String s, android.view.View view) {
        }

        @Override
        public void onLoadingFailed(String s, android.view.View view, FailReason failReason) {
        }

        @Override
        public void onLoadingComplete(String s, android.view.View view, Bitmap bitmap) {
            if (bitmap != null && view instanceof ImageView) {
                mView.resetImageParam(bitmap.getWidth(), bitmap.getHeight(), true);
            }
        }

        @Override
        public void onLoadingCancelled(String s, android.view.View view) {
        }

        @Override
        public void onLoadingProgress(long current, long total) {

        }
    };
}
