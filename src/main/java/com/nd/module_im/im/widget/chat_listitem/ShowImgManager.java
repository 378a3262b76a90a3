/*
 * Opens a full-screen photo and video viewer when a chat picture or video row is tapped. The click
 * handler gathers the conversation's picture messages, either from the hosting activity or from
 * the database, and turns each into picture or video info. It finds the tapped message's index and
 * starts the viewer there, adding long-press actions and a downloader. As the viewer's callback,
 * it returns the on-screen row view matching a url, adds a bottom-right button that opens the
 * image list, and fades that button out when the viewer finishes. The fragment reference links
 * these steps: onClick sets it and onFinish clears it.
 */
package com.nd.module_im.im.widget.chat_listitem;

import android.content.Context;
import android.content.ContextWrapper;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nd.android.sdp.common.photoviewpager.Callback;
import com.nd.android.sdp.common.photoviewpager.PhotoViewPagerFragment;
import com.nd.android.sdp.common.photoviewpager.PhotoViewPagerManager;
import com.nd.android.sdp.common.photoviewpager.callback.OnFinishListener;
import com.nd.android.sdp.common.photoviewpager.callback.OnViewCreatedListener;
import com.nd.android.sdp.common.photoviewpager.pojo.Info;
import com.nd.android.sdp.common.photoviewpager.pojo.PicInfo;
import com.nd.android.sdp.common.photoviewpager.pojo.VideoInfo;
import com.nd.android.sdp.im.common.emotion.library.EmotionManager;
import com.nd.android.sdp.photoviewpager.longclick.PluginPictureLongClickListener;
import com.nd.android.sdp.photoviewpager.longclick.pojo.QRDetectClickItem;
import com.nd.android.sdp.photoviewpager.longclick.pojo.SaveClickItem;
import com.nd.android.sdp.photoviewpager.longclick.pojo.SystemShareClickItem;
import com.nd.android.sdp.photoviewpager.longclick.pojo.ViewInBrowseClickItem;
import com.nd.module_im.R;
import com.nd.module_im.appFactoryComponent.IMComConfig;
import com.nd.module_im.common.utils.CommonUtils;
import com.nd.module_im.im.activity.ChatImageListActivity;
import com.nd.module_im.im.util.PhotoViewExtraDownloader;
import com.nd.module_im.im.util.PictureKeyMessageUtil;
import com.nd.module_im.viewInterface.chat.picture.IPictureDataSupplier;
import com.nd.smartcan.commons.util.logger.Logger;

import java.util.ArrayList;
import java.util.List;

import nd.sdp.android.im.core.im.messageImpl.PictureKeyMessage;
import nd.sdp.android.im.core.orm.operator.ConversationDao;

/**
 * 展示图片的管理类
 * 用来处理图片的逻辑
 */
public class ShowImgManager implements Callback, OnFinishListener, OnViewCreatedListener {
    /**
     * Viewer currently open, set by onClick and cleared in onFinish; the bottom button's handlers
     * check it for null.
     */
    private @Nullable PhotoViewPagerFragment mPhotoViewPagerFragment;
    private final PictureViewCallback mCallback;
    /**
     * Button added to the viewer's root in onViewCreated and dropped once its fade-out ends.
     */
    private ImageView mBottomRightIv;

    /**
     * Supplies the row's data: its message and conversation ids, the parent holding the rows, the
     * image inside a clicked view, and the row's own info for when its message is not in the
     * gathered list.
     */
    interface PictureViewCallback {

        public String getLocalMsgId();

        public String getConversationId();

        public ViewGroup getViewParent();

        public ImageView getImageView(View curView);

        /**
         * 获取当前消息自身的缩略图和原图信息
         */
        @Nullable Info getThumbAndFullInfo();

    }

    private final PhotoViewExtraDownloader mPhotoViewExtraDownloader;

    public ShowImgManager(PhotoViewExtraDownloader photoViewExtraDownloader, PictureViewCallback callback) {
        mPhotoViewExtraDownloader = photoViewExtraDownloader;
        mCallback = callback;
    }

    /**
     * Maps the clicked view to its image before opening the viewer.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ImageView curView = mCallback.getImageView(v);
            ShowImgManager.this.onClick(curView);
        }
    };

    public View.OnClickListener getOnClickListener() {
        return mOnClickListener;
    }

    private void onClick(ImageView curView) {
        Context context = curView.getContext();
        // Unwraps one level only, and only when the context is not already an activity; the result
        // is later cast to FragmentActivity to start the viewer.
        if(!(context instanceof FragmentActivity) && context instanceof ContextWrapper)// 被包装时取其 base Context
        {
            context = ((ContextWrapper)context).getBaseContext();
        }
        List<PictureKeyMessage> list;
        // A context that supplies its own picture messages is used as is; otherwise the
        // conversation's picture messages are read through ConversationDao.
        if (context instanceof IPictureDataSupplier) {
            list = ((IPictureDataSupplier) context).getMessagesWithPicture();
        } else {
            list = ConversationDao.getPictureKeyMessages(mCallback.getConversationId(), new ConversationDao.MessageFilter() {
                @Override
                public boolean accept(PictureKeyMessage pictureKeyMessage) {
                    boolean result = true;
                    String dentryId = pictureKeyMessage.getDentryId();
                    if (CommonUtils.isSmileyMessage(dentryId) && IMComConfig.hasSmileyMall()) {
                        String emotionKey = dentryId.replace("smiley://", "");
                        if (EmotionManager.getInstance().isEmotionFromMall(emotionKey)) {
                            result = false;
                        }
                    }
                    return result;
                }
            });
        }
        // Nothing to page through, so no viewer opens.
        if (list == null || list.isEmpty()) {
            Logger.w("ShowImgManager","PictureKeyTableOperator.getPictureKeyList is empty");
            return;
        }

        ArrayList<Info> infos = new ArrayList<Info>();
        String messageId = mCallback.getLocalMsgId();
        PictureKeyMessage message;
        String thumbUrl;
        String bigUrl;
        String srcUrl;// 图片的原图地址或视频地址
        int curPos = -1;
        for (int i = 0 ; i < list.size() ; i++) {

            message = list.get(i);
            // Keeps the last matching index, so if the id occurs twice the viewer starts at the
            // later entry.
            if (message.getMessageId().equals(messageId)) {
                curPos = i;
            }
            thumbUrl = PictureKeyMessageUtil.getThumbPath(message);
            bigUrl = PictureKeyMessageUtil.getBigPath(message);

            Info info;
            // Video entries always carry their original address; pictures carry it only when pic
            // type is 1, otherwise the original field is null.
            if(ConversationDao.isVideoMessage(message.getFileType())) {
                srcUrl = PictureKeyMessageUtil.getOriginalPath(message);

                info = VideoInfo.newBuilder()
                        .videoUrl(srcUrl)
                        .thumb(thumbUrl)
                        .bigthumb(bigUrl)
                        .size(message.getSize())
                        .md5(message.getMd5())
                        .build();
            }else {
                if (message.getPicType() == 1) {// 可以查看原图
                    srcUrl = PictureKeyMessageUtil.getOriginalPath(message);
                }else {
                    srcUrl = null;
                }

                info = PicInfo.newBuilder()
                        .previewUrl(thumbUrl)
                        .origUrl(srcUrl)
                        .url(bigUrl)
                        .size(message.getSize())
                        .md5(message.getMd5())
                        .build();
            }
            infos.add(info);
        }

        // The tapped message was not in the list, so the viewer shows only this row's own info at
        // position 0, or does not open if that info is null.
        if (curPos == -1) {
            infos.clear();
            // 使用 当前消息自己的缩略图和原图信息来显示大图
            Info info = mCallback.getThumbAndFullInfo();
            if (info == null) {
                return;
            }
            infos.add(info);
            curPos = 0;
        }
        mPhotoViewPagerFragment = PhotoViewPagerManager
                .startView((FragmentActivity) context, curView, infos, curPos, this);
        // Listeners are attached right after start: onViewCreated adds the bottom button and
        // onFinish clears the fragment reference.
        mPhotoViewPagerFragment.setOnViewCreatedListener(this);

        // Long-pressing a picture offers four actions in this order: view in browser, save, system
        // share and QR detection.
        PluginPictureLongClickListener longClickListener = new PluginPictureLongClickListener.Builder()
                .addLongClickItem(new ViewInBrowseClickItem())
                .addLongClickItem(new SaveClickItem())
                .addLongClickItem(new SystemShareClickItem())
                .addLongClickItem(new QRDetectClickItem())
                .build();
        mPhotoViewPagerFragment.setOnPictureLongClickListenerV2(longClickListener);

        mPhotoViewPagerFragment.setOnFinishListener(this);

        // Extra downloads inside the viewer go through the downloader given to the constructor.
        mPhotoViewPagerFragment.setExtraDownloader(mPhotoViewExtraDownloader);
    }

    @Override
    public ImageView getPreviewView(String url) {
        ImageView imgView = null;
        if (!TextUtils.isEmpty(url)) {
            ViewGroup viewGroup = mCallback.getViewParent();
            if(viewGroup != null) {
                if (!viewGroup.isShown()) {// 布局未显示时不查找
                    return null;
                }
                int count = viewGroup.getChildCount();
                View child;
                loop:for (int i = 0 ; i < count ; i++) {
                    child = viewGroup.getChildAt(i);
                    // Rows match when their tag equals the url. Picture rows give their image
                    // view, video rows their current thumbnail, and the first match ends the
                    // search.
                    if (child instanceof ChatItemView_Picture && url.equals(child.getTag())) {

                        imgView = ((ChatItemView_Picture) child).mImageView;
                        break loop;

                    } else if(child instanceof ChatItemView_Video &&  url.equals(child.getTag())) {

                        imgView = ((ChatItemView_Video) child).mCurrentThumbView;
                        break loop;
                    }
                }
            }
        }
        return imgView;
    }

    @Override
    public void onViewCreated(View rootView) {
        final Context context = rootView.getContext();

        // The button is added only when the viewer's root is a RelativeLayout, pinned to the
        // bottom right with equal padding on all sides.
        if (rootView instanceof RelativeLayout) {
            RelativeLayout rootLayout = (RelativeLayout) rootView;
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            final int p = context.getResources().getDimensionPixelSize(R.dimen.chat_picture_list_icon_padding);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            mBottomRightIv =
                    (ImageView) LayoutInflater.from(context).inflate(R.layout.im_chat_item_picture_bottom_btn, rootLayout, false);
            mBottomRightIv.setPadding(p, p, p, p);
            rootLayout.addView(mBottomRightIv, layoutParams);
            mBottomRightIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    if (mPhotoViewPagerFragment != null) {
                        // Opens the image list for this conversation at the page being viewed.
                        ChatImageListActivity.start(context, mCallback.getConversationId(), mPhotoViewPagerFragment.getCurrentPosition());

                        // 200毫秒之后 退出大图
                        v.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if (mPhotoViewPagerFragment != null) {
                                        mPhotoViewPagerFragment.exit();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        }, 200);
                    }
                }
            });
        }
    }

    @Override
    public void onFinish() {
        // Clearing first makes the bottom button's pending handlers do nothing once the viewer has
        // closed.
        mPhotoViewPagerFragment = null;
        if (mBottomRightIv != null) {
            // Fades the button from opaque to transparent over 500 ms and keeps it transparent
            // afterwards.
            Animation animation = new AlphaAnimation(1, 0);
            animation.setDuration(500); // set fade time
            animation.setFillAfter(true);   //true:保持动画结束后的效果
            mBottomRightIv.setAnimation(animation);
            animation.startNow();
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // With the reference dropped, a later onFinish skips the fade.
                    mBottomRightIv = null;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
    }
}
