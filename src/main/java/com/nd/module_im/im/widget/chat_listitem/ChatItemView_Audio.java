/*
 * Shows one audio message in the chat list, using the send or receive layout. BaseItemFileManager
 * drives the download and upload states and reports them back through the IDownloadDisplay and
 * IUploadDisplay methods here. AudioPresenter is given this view as its AudioPresenter.View, and
 * through that interface it reaches the unread dot, duration text, width and animation drawable.
 * Tapping the bubble asks the presenter for a file and passes its path, with the message's local
 * ID, to the OnAudioClick listener. setData supplies the message that the click and long-click
 * paths read back from the helper.
 */
package com.nd.module_im.im.widget.chat_listitem;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.module_im.R;
import com.nd.module_im.common.utils.DisplayUtil;
import com.nd.module_im.common.utils.IMStringUtils;
import com.nd.module_im.im.util.MessageUtils;
import com.nd.module_im.im.widget.chat_listitem.item_presenter.BaseChatItemViewHelper;
import com.nd.module_im.im.widget.chat_listitem.item_presenter.impl.AudioPresenter;
import com.nd.module_im.im.widget.chat_listitem.item_presenter.impl.BaseItemFileManager;
import com.nd.module_im.viewInterface.chat.chatListItem.IChatItemHeadLongClick;
import com.nd.module_im.viewInterface.chat.chatListItem.IChatListItem;
import com.nd.module_im.viewInterface.chat.chatListItem.IDownloadDisplay;
import com.nd.module_im.viewInterface.chat.chatListItem.IUploadDisplay;
import com.nd.sdp.android.common.res.utils.CommonSkinUtils;

import java.io.File;

import nd.sdp.android.im.sdk.im.enumConst.MessageStatus;
import nd.sdp.android.im.sdk.im.file.IAudioFile;
import nd.sdp.android.im.sdk.im.message.IAudioMessage;
import nd.sdp.android.im.sdk.im.message.ISDPMessage;

@SuppressLint("ViewConstructor")
public class ChatItemView_Audio extends LinearLayout implements AudioPresenter.View, IChatListItem, IDownloadDisplay, IUploadDisplay {

    /**
     * A base added to the duration before it is scaled by mStep, so even a zero-length clip gets a
     * minimum width.
     */
    private static final int MIN_AUDIO_LENGTH = 60;
    private ImageView mUnRead;
    private ImageView mAnimationView;
    private BaseChatItemViewHelper mBaseHelper;
    private AudioPresenter mPresenter;
    private TextView mDurationView;
    private OnAudioClick mOnAudioClick;
    /**
     * The pixel width added per unit of duration, converted from 0.8 dp, so it varies with screen
     * density.
     */
    private int mStep;
    private BaseItemFileManager mFileManager;
    private LinearLayout mContentLn;

    /**
     * 回调语音消息的地址
     */
    public interface OnAudioClick {
        void onAudioClick(String s, String localID);
    }

    public ChatItemView_Audio(Context context, boolean isSelf) {
        super(context);
        mBaseHelper = new BaseChatItemViewHelper(context, isSelf ? R.layout.im_chat_list_item_audio_send : R.layout.im_chat_list_item_audio_receive, this);

        mPresenter = new AudioPresenter(this, isSelf);
        mFileManager = new BaseItemFileManager(context, this, this, isSelf);

        initView();
    }


    private void initView() {
        mUnRead = (ImageView) findViewById(R.id.im_chat_item_voice_unread);//语音未查看的小点
        mAnimationView = (ImageView) findViewById(R.id.im_chat_item_voice_imageview);//语音时候根据此来实现播放动画
        mDurationView = (TextView) findViewById(R.id.im_chat_item_voice_duration);//显示语音时长
        mContentLn = (LinearLayout) findViewById(R.id.contact_ln);

        //获取宽度补充
        mStep = DisplayUtil.dip2px(getContext(), 0.8f);

        mBaseHelper.setFailedIconClick(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mFileManager.failedIconClick();
            }
        });

        mContentLn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // No callback is made when playClick returns null or when no listener has been
                // set.
                File file = mPresenter.playClick(mFileManager);
                if (file != null && mOnAudioClick != null) {
                    mOnAudioClick.onAudioClick(file.getAbsolutePath(), mBaseHelper.getMessage().getLocalMsgID());
                }
            }
        });

    }

    @Override
    public void setData(@NonNull ISDPMessage message) {
        mBaseHelper.setData(message);
        // The cast assumes an IAudioMessage; any other message type throws a ClassCastException.
        IAudioFile audioFile = ((IAudioMessage) message).getAudioFile();

        mFileManager.setMessage(message, audioFile);
        // Passes false for messages with status RECEIVED and true for every other status.
        mFileManager.showLayout(message.getStatus() != MessageStatus.RECEIVED);

        // The presenter is set last, after the file manager already holds the message and audio
        // file it is given.
        mPresenter.setData(getContext(), message, mFileManager, audioFile);

    }

    public void setOnAudioClick(OnAudioClick listener) {
        this.mOnAudioClick = listener;
    }

    @Override
    public void unRead() {
        mUnRead.setVisibility(VISIBLE);
    }

    @Override
    public void read() {
        mUnRead.setVisibility(GONE);
    }


    //默认
    private void showDefault() {
        mBaseHelper.setProgressBarVisibility(false);
        mBaseHelper.setFailedSendVisibility(false);
        mBaseHelper.setProgressTvVisibility(false);

        mUnRead.setVisibility(GONE);
    }


    @Override
    public void resetWidgetWidth(int duration) {
        //根据传过来的时长再调节一次
        mContentLn.setMinimumWidth(mStep * (duration + MIN_AUDIO_LENGTH));//最少宽度+step*时间
    }

    @Override
    public void setDuration(String durationFormat) {
        mDurationView.setText(durationFormat);
    }

    @Override
    public Drawable getAnimationDrawable() {
        return mAnimationView.getDrawable();
    }

    @Override
    public void setAnimationViewResource(@DrawableRes int drawableRes) {
        Drawable drawable = CommonSkinUtils.getDrawable(getContext(), drawableRes);
        mAnimationView.setImageDrawable(drawable);
    }


    //////////////////////////////////////  begin  实现   IChatListItem    ////////////////////////////////////////////
    @Override
    public ISDPMessage getData() {
        return mBaseHelper.getMessage();
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setLongClickListener(OnLongClickListener listener) {
        // The tag lets the shared long-click listener get this row back from the bubble view. Both
        // the bubble and the whole row get the same listener.
        mContentLn.setOnLongClickListener(listener);
        mContentLn.setTag(this);

        setOnLongClickListener(listener);
    }

    @Override
    public void setChatItemHeadLongClick(IChatItemHeadLongClick iChatItemHeadLongClick) {
        mBaseHelper.setChatItemHeadLongClick(iChatItemHeadLongClick);
    }

    @Override
    public void destroy() {
        // Releases the file manager first, then lets the helper quit the view.
        mFileManager.destroy();
        mBaseHelper.quitView();
    }
    //////////////////////////////////////   end   实现   IChatListItem    ////////////////////////////////////////////


    ////////////////////////////////////// begin 实现  IDownloadDisplay   ////////////////////////////////////////////
    //下载相关
    //下载准备
    @Override
    public void showDownloadPrepareLayout(String filePath) {
        showDefault();
    }

    //下载中
    @Override
    public void showDownloadingLayout(String filePath, long byteLoad, long totalSize) {
        showDefault();
    }

    //下载失败
    @Override
    public void showDownloadFailLayout(String filePath) {
        showDefault();
        // A download failure reuses the send-failed icon, whose click goes to failedIconClick.
        mBaseHelper.setFailedSendVisibility(true);
    }

    //下载成功
    @Override
    public void showDownloadSuccessLayout(String filePath) {
        showDefault();

        // Own messages, and messages carrying the "PLAY" key, count as heard; every other message
        // shows the unread dot.
        if (getData().isFromSelf() || MessageUtils.hasKey(mBaseHelper.getMessage(), "PLAY")) {
            read();
        } else {
            unRead();
        }
    }

    //下载暂停
    @Override
    public void showDownloadPauseLayout(String filePath) {
        showDefault();
    }

    ////////////////////////////////////// end 实现  IDownloadDisplay   ////////////////////////////////////////////


    ////////////////////////////////////// begin 实现  IUploadDisplay   ////////////////////////////////////////////
    //显示进行中的上传状态
    @Override
    public void showUploadingLayout(long sendSize, long totalSize) {
        mBaseHelper.setProgressBarVisibility(true);
        mBaseHelper.setFailedSendVisibility(false);
        mBaseHelper.setProgressTvVisibility(true);

        // The doubled percent sign prints a literal "%" after the number, giving text such as
        // "45%".
        mBaseHelper.setProgressText(String.format("%d%%", IMStringUtils.getProgress(sendSize, totalSize)));
    }

    //上传失败布局
    @Override
    public void showUploadFailLayout() {
        // Unlike showDefault, this leaves the unread dot as it was.
        mBaseHelper.setProgressBarVisibility(false);
        mBaseHelper.setFailedSendVisibility(true);
        mBaseHelper.setProgressTvVisibility(false);
    }

    //上传成功布局
    @Override
    public void showUploadSuccessLayout(String filePath) {
        showDefault();
    }
    ////////////////////////////////////// end 实现  IUploadDisplay   ////////////////////////////////////////////

}
