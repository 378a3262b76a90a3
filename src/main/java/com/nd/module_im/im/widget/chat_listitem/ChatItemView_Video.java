/*
 * A video message row. BaseChatItemViewHelper inflates the picture layout, and this class adds an
 * info overlay beside the thumbnail. setData passes the message and its video file to
 * VideoItemPresenter, which calls back displayImage, setSizeView, setDurationView and
 * setPhotoViewExtraDownloader. A tap on the thumbnail goes to ShowImgManager, which exists only
 * after the presenter has supplied a downloader. This view serves that viewer through the
 * PhotoViewDownloadable and PictureViewCallback methods, which read the bound message, so they
 * need setData first.
 */
package com.nd.module_im.im.widget.chat_listitem;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.android.sdp.common.photoviewpager.pojo.Info;
import com.nd.android.sdp.common.photoviewpager.pojo.VideoInfo;
import com.nd.module_im.IMConst;
import com.nd.module_im.R;
import com.nd.module_im.common.utils.IMStringUtils;
import com.nd.module_im.im.util.PhotoViewExtraDownloader;
import com.nd.module_im.im.widget.chat_listitem.item_presenter.BaseChatItemViewHelper;
import com.nd.module_im.im.widget.chat_listitem.item_presenter.impl.VideoItemPresenter;
import com.nd.module_im.viewInterface.chat.chatListItem.IChatItemHeadLongClick;
import com.nd.module_im.viewInterface.chat.chatListItem.IChatListItem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import nd.sdp.android.im.sdk.im.file.IVideoFile;
import nd.sdp.android.im.sdk.im.message.ISDPMessage;
import nd.sdp.android.im.sdk.im.message.IVideoMessage;

/**
 * 视频消息行：缩略图、大小与时长；点击在看大图界面中看（视频页显示大缩略图）
 */
public class ChatItemView_Video extends LinearLayout implements VideoItemPresenter.View, IChatListItem,
        PhotoViewDownloadable, ShowImgManager.PictureViewCallback {

    private final BaseChatItemViewHelper mHelper;
    private final VideoItemPresenter mPresenter = new VideoItemPresenter(this);
    ImageView mCurrentThumbView;
    private final TextView mInfo;
    private ShowImgManager mShowImgManager;

    public ChatItemView_Video(Context context, boolean isSend) {
        super(context);
        setOrientation(VERTICAL);
        mHelper = new BaseChatItemViewHelper(context, isSend ? R.layout.im_chat_list_item_picture_send
                : R.layout.im_chat_list_item_picture_receive, this);
        mCurrentThumbView = (ImageView) findViewById(R.id.im_chat_item_picture_imageview);
        ViewGroup bubble = (ViewGroup) mCurrentThumbView.getParent();
        mInfo = new TextView(context);
        mInfo.setTextColor(0xFFFFFFFF);
        mInfo.setBackgroundColor(0x80000000);
        // The overlay is added to the thumbnail's parent, after the thumbnail.
        bubble.addView(mInfo);
        mCurrentThumbView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps before a downloader has been supplied do nothing.
                if (mShowImgManager != null) {
                    mShowImgManager.getOnClickListener().onClick(v);
                }
            }
        });
    }

    @Override
    public void setData(@NonNull ISDPMessage message) {
        mHelper.setData(message);
        if (message instanceof IVideoMessage) {
            IVideoFile videoFile = ((IVideoMessage) message).getVideoFile();
            mPresenter.setData(message, videoFile);
        }
    }

    @Override
    public void displayImage(String uri, DisplayImageOptions option) {
        // The row's tag records the thumbnail URI that was last requested.
        setTag(uri);
        ImageLoader.getInstance().displayImage(uri, mCurrentThumbView, option);
    }

    @Override
    public void setSizeView(String size) {
        // The previous tag, if any, is appended, and then this size is stored in the tag for
        // setDurationView.
        mInfo.setText(size + (mInfo.getTag() == null ? "" : "  " + mInfo.getTag()));
        mInfo.setTag(size);
    }

    @Override
    public void setDurationView(String duration) {
        // The whole text is replaced by the stored size and the duration, so size "2.1M" then
        // duration "0:15" gives "2.1M  0:15". With no size stored, only the duration shows.
        mInfo.setText((mInfo.getTag() == null ? "" : mInfo.getTag() + "  ") + duration);
    }

    @Override
    public void setPhotoViewExtraDownloader(PhotoViewExtraDownloader downloader) {
        // Each downloader makes a new manager that replaces the earlier one.
        mShowImgManager = new ShowImgManager(downloader, this);
    }

    @Override
    public String getLocalMsgId() {
        return getData().getLocalMsgID();
    }

    @Override
    public String getConversationId() {
        return getData().getConversationId();
    }

    @Override
    public ViewGroup getViewParent() {
        // Null before the row is attached to a parent.
        return (ViewGroup) getParent();
    }

    @Override
    public ImageView getImageView(View curView) {
        // The thumbnail is returned whatever view is passed in.
        return mCurrentThumbView;
    }

    @Nullable
    @Override
    public Info getThumbAndFullInfo() {
        ISDPMessage message = getData();
        // Null when the message is not a video or has no thumbnail.
        if (!(message instanceof IVideoMessage) || ((IVideoMessage) message).getThumb() == null) {
            return null;
        }
        IVideoMessage video = (IVideoMessage) message;
        String thumb = video.getThumb().getUrl();
        return VideoInfo.newBuilder()
                .videoUrl(mPresenter.getLocalVideoPath(message) != null ? mPresenter.getLocalVideoPath(message)
                        : IMStringUtils.getFullImageUrl(video.getVideoFile().getUrl(), 0))
                .thumb(IMStringUtils.getFullImageUrl(thumb, IMConst.DEFAULT_THUMB_SIZE))
                .bigthumb(IMStringUtils.getFullImageUrl(thumb, IMConst.DEFAULT_BIG_SIZE))
                .size(video.getVideoFile().getFilesize())
                .md5(video.getVideoFile().getMd5())
                .build();
    }

    @Override
    public ISDPMessage getData() {
        return mHelper.getMessage();
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setLongClickListener(OnLongClickListener listener) {
        // A long press anywhere on the row goes to the listener.
        setOnLongClickListener(listener);
    }

    @Override
    public void setChatItemHeadLongClick(IChatItemHeadLongClick headLongClick) {
        mHelper.setChatItemHeadLongClick(headLongClick);
    }

    @Override
    public void destroy() {
        mHelper.quitView();
    }
}
