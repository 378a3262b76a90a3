/*
 * Shows a picture message as a chat list row. It sizes the thumbnail, shows upload progress and
 * opens a full viewer on tap. setData resets the image size, then gives the message and its
 * original picture file to BaseItemFileManager, which tracks transfer state, and to
 * PictureItemPresenter, which calls back resetImageParam, displayImage, setGifIconVisibility and
 * goneShap. Taps do nothing until setPhotoViewExtraDownloader builds a ShowImgManager and
 * subscribes to the image's click observable. destroy releases the file manager, the subscription
 * and the helper.
 */
package com.nd.module_im.im.widget.chat_listitem;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.nd.android.sdp.common.photoviewpager.pojo.Info;
import com.nd.android.sdp.common.photoviewpager.pojo.PicInfo;
import com.nd.android.sdp.im.common.emotion.library.EmotionManager;
import com.nd.android.sdp.im.common.lib.Utils;
import com.nd.module_im.IMConst;
import com.nd.module_im.IMGlobalVariable;
import com.nd.module_im.R;
import com.nd.module_im.appFactoryComponent.IMComConfig;
import com.nd.module_im.common.utils.CommonUtils;
import com.nd.module_im.common.utils.DisplayUtil;
import com.nd.module_im.common.utils.IMStringUtils;
import com.nd.module_im.common.widget.MaskShapImageView;
import com.nd.module_im.im.util.ChatViewUtils;
import com.nd.module_im.im.util.MessageUtils;
import com.nd.module_im.im.util.PhotoViewExtraDownloader;
import com.nd.module_im.im.widget.chat_listitem.item_presenter.BaseChatItemViewHelper;
import com.nd.module_im.im.widget.chat_listitem.item_presenter.impl.BaseItemFileManager;
import com.nd.module_im.im.widget.chat_listitem.item_presenter.impl.PictureItemPresenter;
import com.nd.module_im.viewInterface.chat.chatListItem.IChatItemHeadLongClick;
import com.nd.module_im.viewInterface.chat.chatListItem.IChatListItem;
import com.nd.module_im.viewInterface.chat.chatListItem.IDownloadDisplay;
import com.nd.module_im.viewInterface.chat.chatListItem.IUploadDisplay;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import nd.sdp.android.im.sdk.im.enumConst.MessageStatus;
import nd.sdp.android.im.sdk.im.file.IPictureFile;
import nd.sdp.android.im.sdk.im.message.IPictureMessage;
import nd.sdp.android.im.sdk.im.message.ISDPMessage;

import rx.Subscription;
import rx.functions.Action1;

/**
 * IM模块 消息列表(ListView)项——图片 使用代码
 *
 */
@SuppressLint("ViewConstructor")
public class ChatItemView_Picture extends LinearLayout implements PhotoViewDownloadable,
        ShowImgManager.PictureViewCallback, PictureItemPresenter.View, IChatListItem, IDownloadDisplay, IUploadDisplay {

    /**
     * These sizes are in pixels, read once from the display metrics at construction, and bound
     * every thumbnail computed by resetImageParam.
     */
    private final int                mScreenWidth;
    private final int                mScreenHeight;
    private final int                mThumbWidth;
    private       int                mThumbHeight;

    protected MaskShapImageView        mImageView;  // 图片
    protected ImageView                mGifIcon;  //gif图标

    private ShowImgManager       mShowImgManager;
    private BaseChatItemViewHelper mHelper;
    private BaseItemFileManager    mFileManager;
    private Subscription           mSubscription;
    private PictureItemPresenter   mPresenter;

    public ChatItemView_Picture(Context context, boolean isSend) {
        super(context);
        mHelper = new BaseChatItemViewHelper(context, isSend ? R.layout.im_chat_list_item_picture_send : R.layout.im_chat_list_item_picture_receive, this);
        mFileManager = new BaseItemFileManager(context,this,this,isSend);
        mScreenWidth = getResources().getDisplayMetrics().widthPixels;
        mScreenHeight = getResources().getDisplayMetrics().heightPixels;
        // Thumbnails are a quarter of the screen width, for example 1080 / 4 = 270 px.
        mThumbWidth = mScreenWidth / 4;
        // 50 dp is the minimum thumbnail height, for example 150 px at density 3.
        mThumbHeight = DisplayUtil.dip2px(context, 50.0F);
        findView();
        mHelper.setFailedIconClick(new OnClickListener(){
            @Override
            public void onClick( View v){
                mFileManager.failedIconClick();
            }
        });
        mPresenter = new PictureItemPresenter(context,this);
    }

    private void findView() {
        mImageView = (MaskShapImageView) findViewById(R.id.im_chat_item_picture_imageview);
        mGifIcon = (ImageView) findViewById(R.id.im_chat_item_picture_gificon);
    }

    private IPictureFile getOriPicture() {
        return ((IPictureMessage) mHelper.getMessage()).getOriPicture();
    }

    @Override
    public void setData(final @NonNull ISDPMessage message) {
        mHelper.setData(message);
        // The gif icon is hidden on each bind so a reused row does not keep it. The presenter can
        // turn it back on through setGifIconVisibility.
        mGifIcon.setVisibility(GONE);
        resetLayoutParam();
        IPictureFile ori = getOriPicture();
        mFileManager.setMessage(message,ori);
        // The transfer layout is requested for every status except RECEIVED, that is, for messages
        // still being sent, failed or sent by this side.
        mFileManager.showLayout(message.getStatus()!= MessageStatus.RECEIVED);
        // If the original picture is missing, the row is only logged and no image is loaded for
        // it.
        if(ori==null){
            Logger.e("chatLog","invalid picture message:" + mHelper.getMessage().toString() + ",conversationId"
                    + mHelper.getMessage().getConversationId() + ",currentUri:" + IMGlobalVariable.getCurrentUri());
        }else {
            // Mask and shape are switched back on for each bind because goneShap may have turned
            // them off for an earlier message in this reused view.
            mImageView.setShowMask(true);
            mImageView.setShowShap(true);
            mPresenter.setData(ori,message);
        }
    }

    @Override
    public ISDPMessage getData() {
        return mHelper.getMessage();
    }

    @Override
    public View getView() {
        return this;
    }

    /**
     * This resets to wrap_content before the presenter computes a size, so a previous message's
     * fixed size does not carry over.
     */
    private void resetLayoutParam() {
        RelativeLayout.LayoutParams lpSend = (RelativeLayout.LayoutParams)mImageView.getLayoutParams();
        if (lpSend != null) {
            lpSend.height = LayoutParams.WRAP_CONTENT;
            lpSend.width = LayoutParams.WRAP_CONTENT;
            mImageView.setLayoutParams(lpSend);
        }
    }
    /**
     * This fixes the width at a quarter of the screen and scales the height to keep the aspect
     * ratio. The height is then clamped between the 50 dp minimum and the screen height. A zero
     * dimension falls back to the thumbnail default.
     */
    private void resetImageParam(final ImageView pView, int curWidth, int curHeight, boolean isSmallGif) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) pView.getLayoutParams();

        if (curWidth == 0) {
            curWidth = mThumbWidth;
        }
        if (curHeight == 0) {
            curHeight = mThumbHeight;
        }

        int newWidth = curWidth;
        int newHeight = curHeight;
        //宽度缩放到屏幕的1/4，高度等比例缩放
        if (curWidth != mThumbWidth) {
            newWidth = mThumbWidth;
            newHeight = newWidth * curHeight / curWidth;
            //宽小于1/4屏的图片，高度不超过屏宽
            if (curWidth < mThumbWidth && newHeight > mScreenWidth) {
                newHeight = mScreenWidth;
            }
        }

        if (newHeight < mThumbHeight) {
            newHeight = mThumbHeight;
        }
        if (newHeight > mScreenHeight) {
            newHeight = mScreenHeight;
        }

        // Layout params are reassigned and the view redrawn only when the size actually changes,
        // which avoids a needless relayout on each bind.
        if (params.width != newWidth || params.height != newHeight) {
            params.width = newWidth;
            params.height = newHeight;
            pView.setLayoutParams(params);
            postInvalidate();
        }
    }

    @Override
    public void setPhotoViewExtraDownloader(final PhotoViewExtraDownloader photoViewExtraDownloader) {
        // The click subscription is kept so that destroy can unsubscribe it. Calling this method
        // again replaces the field without unsubscribing the previous subscription.
        mShowImgManager = new ShowImgManager(photoViewExtraDownloader, ChatItemView_Picture.this);
        mSubscription = ChatViewUtils.getClickObservable(mImageView).subscribe(new Action1() {
            @Override
            public void call(Object view) {
                onClickImage((View) view);
            }

            public void onClickImage(View view) {
                // destroy sets the manager to null, so a click that arrives later rebuilds it from
                // the same downloader.
                if (mShowImgManager == null) {
                    mShowImgManager = new ShowImgManager(photoViewExtraDownloader, ChatItemView_Picture.this);
                }

                //系统表情处理
                if (MessageUtils.isSmileyMessage(getData())) {
                    if (IMComConfig.hasSmileyMall()) {
                        String code = getOriPicture().getUrl().replace("smiley://", "");
                        if (EmotionManager.getInstance().isEmotionFromMall(code)) {
                            CommonUtils.gotoViewSmileyDetail(getContext(), code);
                        } else {
                            mShowImgManager.getOnClickListener().onClick(view);
                        }
                    } else {
                        mShowImgManager.getOnClickListener().onClick(view);
                    }
                } else {
                    mShowImgManager.getOnClickListener().onClick(view);
                }

            }
        });
    }


    @Override
    public void setLongClickListener(OnLongClickListener listener) {
        mImageView.setOnLongClickListener(listener);
        // Tagging the image with this row lets the shared long-click listener map the touched
        // child back to its list item.
        mImageView.setTag(this);

        this.setOnLongClickListener(listener);
    }

    @Override
    public void setChatItemHeadLongClick(IChatItemHeadLongClick iChatItemHeadLongClick) {
        mHelper.setChatItemHeadLongClick(iChatItemHeadLongClick);
    }

    @Override
    public void destroy() {
        // The file manager and the click subscription are released before the helper quits and the
        // viewer manager is dropped.
        mFileManager.destroy();
        if(mSubscription!=null)
            mSubscription.unsubscribe();
        mHelper.quitView();
        mShowImgManager = null;
    }
    /**
     * Download states have no visual form in this row. These callbacks leave the layout as it is.
     */
    @Override
    public void showDownloadPrepareLayout(String localMsgId) {

    }

    @Override
    public void showDownloadingLayout(String localMsgId, long currentPosition, long currentCapacity) {

    }

    @Override
    public void showDownloadFailLayout(String localMsgId) {

    }

    @Override
    public void showDownloadSuccessLayout(String path) {

    }

    @Override
    public void showDownloadPauseLayout(String localMsgID) {

    }

    @Override
    public void showUploadingLayout(long currentPosition, long currentCapacity) {
        mHelper.setProgressBarVisibility(true);
        mHelper.setFailedSendVisibility(false);
        mHelper.setProgressTvVisibility(true);
        // The percentage text comes from IMStringUtils.getProgress of position over capacity, with
        // "%" appended.
        mHelper.setProgressText(IMStringUtils.getProgress(currentPosition, currentCapacity) + "%");
    }

    @Override
    public void showUploadFailLayout() {
        mHelper.setProgressBarVisibility(false);
        mHelper.setFailedSendVisibility(true);
        mHelper.setProgressTvVisibility(false);
    }

    @Override
    public void showUploadSuccessLayout(String url) {
        mHelper.setProgressBarVisibility(false);
        mHelper.setFailedSendVisibility(false);
        mHelper.setProgressTvVisibility(false);
    }

    @Override
    public String getLocalMsgId() {
        return mHelper.getMessage().getLocalMsgID();
    }

    public boolean isSelf() {
        return mHelper.getMessage().isFromSelf();
    }

    @Override
    public String getConversationId() {
        return mHelper.getMessage().getConversationId();
    }

    @Override
    public ViewGroup getViewParent() {
        return (ViewGroup) getParent();
    }

    @Override
    public ImageView getImageView(View view) {
        return mImageView;
    }

    @Override
    @Nullable
    public Info getThumbAndFullInfo() {
        IPictureFile picture = getOriPicture();
        // A GIF is detected by a MIME type containing "gif". A null MIME type counts as not a GIF.
        boolean gif = picture.getMimeType() != null && picture.getMimeType().contains("gif");
        // The viewer gets three URLs for the same file: the thumbnail size, the big size, and 0 as
        // the size for the original.
        String previewUri = mPresenter.getDisplayUri(picture,gif,IMConst.DEFAULT_THUMB_SIZE);
        String fullUri = mPresenter.getDisplayUri(picture,gif,IMConst.DEFAULT_BIG_SIZE);
        String originalUri = mPresenter.getDisplayUri(picture,gif,0);
        return PicInfo.newBuilder()
                .previewUrl(previewUri)
                .url(fullUri)
                .origUrl(originalUri)
                .build();
    }

    @Override
    public void setTagUri(String toString) {
        setTag(toString);
    }

    @Override
    public void setGifIconVisibility(boolean isIcon) {
        mGifIcon.setVisibility(isIcon?VISIBLE:GONE);
    }

    @Override
    public void resetImageParam(int edgeWidth, int height, boolean isGif) {
        resetImageParam(mImageView,edgeWidth,height,isGif);
    }

    @Override
    public void displayImage(String uri, ImageLoadingListener listener) {
        // The URI is also passed as the memory-cache key, so the same URI reuses one cached
        // bitmap.
        ImageLoader.getInstance().displayImage(uri,uri,mImageView,IMGlobalVariable.chatDisplayOptions,listener);
    }
    @Override
    public void displayImage(String uri){
        Utils.displayImage(mImageView, uri, IMGlobalVariable.chatDisplayOptions);
    }

    @Override
    public void displayImageWithUtil(String uri, com.nostra13.universalimageloader.core.assist.ImageLoadingListener lis) {
        Utils.displayImage(mImageView, uri, IMGlobalVariable.chatDisplayOptions, lis, null);
    }

    @Override
    public void goneShap() {
        mImageView.setShowShap(false);
        mImageView.setShowMask(false);
    }

    @Override
    public void resetGifParam(int edgeWidth, int height) {
        // Unlike resetImageParam, this applies the given GIF size directly, with no clamping and
        // no change check.
        RelativeLayout.LayoutParams lpSend = (RelativeLayout.LayoutParams)mImageView.getLayoutParams();
        lpSend.height = height;
        lpSend.width = edgeWidth;
        mImageView.setLayoutParams(lpSend);
    }
}
