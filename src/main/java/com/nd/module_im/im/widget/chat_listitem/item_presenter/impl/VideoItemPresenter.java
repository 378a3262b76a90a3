/*
 * Fills a video bubble. setData stores the video file, loads the thumbnail and shows the formatted
 * size and duration. The thumbnail uses a file URI when its cached local file exists; otherwise it
 * uses a full URL built from the file's url at the default thumb size. The image options are built
 * lazily once and shared through a static field.
 */
package com.nd.module_im.im.widget.chat_listitem.item_presenter.impl;

import android.text.TextUtils;

import com.nd.module_im.IMConst;
import com.nd.module_im.R;
import com.nd.module_im.common.utils.IMStringUtils;
import com.nd.module_im.common.utils.Util;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.File;

import nd.sdp.android.im.sdk.im.file.IPictureFile;
import nd.sdp.android.im.sdk.im.file.IVideoFile;
import nd.sdp.android.im.sdk.im.message.ISDPMessage;
import nd.sdp.android.im.sdk.im.message.IVideoMessage;

/**
 * IM聊天列表item视频
 */
public class VideoItemPresenter {

    public interface View {
        public void displayImage(String uri, DisplayImageOptions option);

        void setSizeView(String size);

        void setDurationView(String duration);
    }

    private View mView;

    public VideoItemPresenter(View view){
        mView = view;
    }

    /**
     * Set by setData and read by showSizeAndDuration and isThumbPath.
     */
    private IVideoFile mVideoFile;
    public void setData(ISDPMessage message, IVideoFile videoFile) {
        mVideoFile = videoFile;
        showThumb(message);
        showSizeAndDuration();
    }

    /**
     * Returns null for a null or non-video message, or when the video has no local path; otherwise
     * it returns the file's getPath value.
     */
    public String getLocalVideoPath(ISDPMessage message) {
        String path = null;
        if (message == null || !(message instanceof IVideoMessage)) {
            return path;
        }

        IVideoMessage videoMessage = (IVideoMessage) message;

        IVideoFile videoFile = videoMessage.getVideoFile();
        if (videoFile != null && !TextUtils.isEmpty(videoFile.getLocalPath())) {
            path = videoFile.getPath();
        }

        return path;
    }

    private static DisplayImageOptions videoDisplayOptions = null;
    /**
     * Built on first use and shared by every instance. The default video drawable covers loading,
     * empty and failed loads, and images are cached in memory and on disk.
     */
    public static DisplayImageOptions getDisplayImageOptions() {
        if (videoDisplayOptions == null) {
            videoDisplayOptions = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.chat_video_message_default)
                    .showImageForEmptyUri(R.drawable.chat_video_message_default)
                    .showImageOnFail(R.drawable.chat_video_message_default)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .writeLog(true)
                    .build();
        }

        return videoDisplayOptions;
    }

    private void showSizeAndDuration() {
        // Any exception is logged. The size may already be set when the duration step fails.
        try {
            if (mVideoFile != null) {
                long fileSize = mVideoFile.getFilesize();
                String size = Util.getSize((fileSize));
                int duration = mVideoFile.getDuration(); // 单位毫秒
                mView.setSizeView(size);
                mView.setDurationView(getDisplayDura(duration));
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e("ChatListItemVIew_Video", "makeContent error : " + e.toString());
        }
    }

    /**
     * Converts milliseconds to "m:ss", rounding down: 125000 gives 125 s, shown as "2:05", and
     * 59999 gives "0:59". Minutes never roll into hours, so 3600000 gives "60:00".
     */
    public String getDisplayDura(long time) {
        int secTotal = (int) Math.floor(time / 1000.0f);
        int min = secTotal / 60;
        StringBuilder sb = new StringBuilder();
        sb.append(min);
        sb.append(":");
        int sec = secTotal % 60;
        if (sec < 10) {
            sb.append("0");
        }
        sb.append(sec);
        return sb.toString();
    }

    private void showThumb(ISDPMessage message) {
        if (message == null || !(message instanceof IVideoMessage)) {
            return;
        }

        IVideoMessage videoMessage = (IVideoMessage) message;
        IPictureFile file = ((IVideoMessage) message).getThumb();
        if (file != null) {
            // 有缓存本机路径采用本机路径，没有则下载
            String path = videoMessage.getThumb().getLocalPath();
            String url;
            // The path must be non-empty and the file must still exist; otherwise the remote URL
            // is used.
            if (!TextUtils.isEmpty(path) && (new File(path).exists())) {
                url = "file://" + path;
            } else {
                String dentryID = file.getUrl();
                url = IMStringUtils.getFullImageUrl(dentryID, IMConst.DEFAULT_THUMB_SIZE);
            }

            mView.displayImage(url, getDisplayImageOptions());
        }
    }

    /**
     * Returns false for an empty path. It returns true only when the stored file is also an
     * IVideoMessage whose thumbnail path equals the given path.
     */
    public boolean isThumbPath(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }

        if (mVideoFile instanceof IVideoMessage) {
            IPictureFile thumb = ((IVideoMessage) mVideoFile).getThumb();
            if (thumb != null) {
                if (path.equals(thumb.getPath())) {
                    return true;
                }
            }
        }

        return false;
    }
}
