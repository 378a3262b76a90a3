/*
 * Builds the tile view for one attachment from a type code and routes clicks through a shared
 * listener interface. createAttachView picks a video tile, an audio tile or AttachImageView. The
 * caller then passes an AttachInfo and an AttachViewConfig through setAttachInfo and may register
 * an onAttachActionListener. The video tile offers each click to that listener first and falls
 * back to its own onAttachItemClick only when the listener reports it unhandled. The audio tile
 * shows a duration text and drops any listener.
 */
package com.nd.android.weiboui.widget.weibo.attachView;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.android.weiboui.R;
import com.nd.android.weiboui.bean.AttachInfo;
import com.nd.weibo.GlobalSetting;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 附件视图：图片（AttachImageView）、视频（缩略图）和音频
 */
public class AttachViewFactory {

    public interface AttachView {
        void setAttachInfo(AttachInfo attachInfo, AttachViewConfig attachViewConfig);

        void onAttachItemClick();

        void setAttachActionListener(onAttachActionListener listener);
    }

    /**
     * Sizing and mode options passed along with each AttachInfo; the two tiles in this file read
     * only width and height from it.
     */
    public static class AttachViewConfig {
        public boolean isEditMode;
        public boolean isLocal;
        public boolean isInDetail;
        public int width;
        public int height;
        public ImageView.ScaleType scaleType;
    }

    public interface onAttachActionListener {
        void onAttachDelete(AttachInfo attachInfo);

        /** @return true 表示已处理 */
        boolean onAttachItemClick(View view, AttachInfo attachInfo);
    }

    /**
     * Type 2 gives a video tile and type 1 an audio tile. Any other value, including 0 or a
     * negative number, gives an AttachImageView.
     */
    public static AttachView createAttachView(Context context, int type) {
        if (type == 2) {
            return new VideoTile(context);
        } else if (type == 1) {
            return new AudioTile(context);
        }
        return new AttachImageView(context);
    }

    /** 视频：缩略图（tag为缩略图地址）和时长标记 */
    static class VideoTile extends FrameLayout implements AttachView, View.OnClickListener {
        /**
         * The thumbnail fills the whole tile with centre crop, and the label is layered centred on
         * top of it.
         */
        private final ImageView mThumb;
        private final TextView mLabel;
        private AttachInfo mInfo;
        private onAttachActionListener mListener;

        VideoTile(Context context) {
            super(context);
            mThumb = new ImageView(context);
            mThumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
            addView(mThumb, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            mLabel = new TextView(context);
            mLabel.setTextColor(Color.WHITE);
            addView(mLabel, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            setOnClickListener(this);
        }

        @Override
        public void setAttachInfo(AttachInfo info, AttachViewConfig config) {
            mInfo = info;
            mThumb.setTag(info.thumb);
            // These AbsListView layout params size the tile to config.width by config.height and
            // fit a list or grid parent.
            setLayoutParams(new android.widget.AbsListView.LayoutParams(config.width, config.height));
            // The label is always the fixed video string; no value from AttachInfo goes into it.
            mLabel.setText(getContext().getString(R.string.weibo_video));
            ImageLoader.getInstance().displayImage(info.thumb, mThumb, GlobalSetting.getWeiboCacheOpt());
        }

        @Override
        public void onAttachItemClick() {
        }

        @Override
        public void setAttachActionListener(onAttachActionListener listener) {
            mListener = listener;
        }

        @Override
        public void onClick(View v) {
            // With no listener set, a click does nothing. A listener that returns false hands the
            // click to onAttachItemClick, which is empty in this tile. mInfo is still null if the
            // tile is clicked before setAttachInfo.
            if (mListener != null && !mListener.onAttachItemClick(this, mInfo)) {
                onAttachItemClick();
            }
        }
    }

    /** 音频：时长 */
    static class AudioTile extends TextView implements AttachView {

        AudioTile(Context context) {
            super(context);
            setGravity(Gravity.CENTER);
            setBackgroundColor(Color.rgb(255, 224, 178));
        }

        @Override
        public void setAttachInfo(AttachInfo info, AttachViewConfig config) {
            // Sizes the tile the same way as the video tile, and fills the weibo_audio format
            // string with info.duration.
            setLayoutParams(new android.widget.AbsListView.LayoutParams(config.width, config.height));
            setText(getContext().getString(R.string.weibo_audio, info.duration));
        }

        @Override
        public void onAttachItemClick() {
        }

        /**
         * The listener is discarded and no click handler is set, so no action on an audio tile
         * reaches a caller.
         */
        @Override
        public void setAttachActionListener(onAttachActionListener listener) {
        }
    }
}
