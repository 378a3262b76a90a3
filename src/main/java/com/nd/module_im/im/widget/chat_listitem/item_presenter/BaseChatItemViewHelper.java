/*
 * Binds one chat list row. The constructor inflates the given layout into the parent, looks up the
 * shared widgets (time divider, avatar, name, progress and send-failed views) and creates a
 * BaseItemPresenter, which drives them back through the IBaseItemPresenter.View methods here.
 * setData should run before the avatar listeners are useful, because both clicks read the stored
 * message. setData also pushes the message to the time views, the avatar loader and the presenter.
 * Avatar long-press is wired only once setChatItemHeadLongClick is called.
 */
package com.nd.module_im.im.widget.chat_listitem.item_presenter;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nd.module_im.R;
import com.nd.module_im.common.singleton.AvatarManger;
import com.nd.module_im.im.util.MessageUtils;
import com.nd.module_im.im.widget.chat_listitem.MessageTimeDivider;
import com.nd.module_im.im.widget.chat_listitem.MessageTimeView;
import com.nd.module_im.im.widget.chat_listitem.item_presenter.impl.BaseItemPresenter;
import com.nd.module_im.viewInterface.chat.chatListItem.IChatItemHeadLongClick;

import nd.sdp.android.im.sdk.im.message.ISDPMessage;

public class BaseChatItemViewHelper implements IBaseItemPresenter.View {

    /**
     * Built in the constructor with this helper as its view; it receives head clicks, message data
     * and quit.
     */
    private IBaseItemPresenter mPresenter;
    protected MessageTimeDivider mMessageTimeDivider;
    protected MessageTimeView messageTimeView;
    protected ImageView mImgMyHead;
    private TextView mTvName;
    protected ProgressBar mProgressBar;
    protected TextView mProgressTv;
    protected ImageView mSendStateIv;
    protected ISDPMessage mMessage;
    private IChatItemHeadLongClick mIChatItemHeadLongClick;

    /**
     * 点击事件
     */
    private View.OnClickListener clickHead = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Passes the stored message, which stays null until setData runs, together with the
            // clicked view.
            mPresenter.headClick(mMessage, v);
        }
    };
    /**
     * 长按头像
     */
    private View.OnLongClickListener longClickHead = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View view) {
            // Returns true only when the group-message callback actually ran; otherwise the long
            // press is not reported as consumed.
            boolean result = false;

            if (mMessage != null) {
                // 群消息
                if (MessageUtils.isGroupMessage(mMessage) && mIChatItemHeadLongClick != null ) {
                    mIChatItemHeadLongClick.onChatItemHeadLongClick(mMessage.getSender());
                    result = true;
                }
            }
            return result;
        }
    };

    public BaseChatItemViewHelper(Context context, @LayoutRes int resource,ViewGroup v) {
        // Inflated with attachToRoot true, so the row's widgets become children of v and initView
        // can find them by searching v itself.
        LayoutInflater.from(context).inflate(resource, v, true);

        // The presenter is created before initView; it gets this helper as its view, so its calls
        // land on the setters below.
        mPresenter = new BaseItemPresenter(context,this);
        initView(v);
    }

    private void initView(View v) {
        mMessageTimeDivider = (MessageTimeDivider) v.findViewById(R.id.chat_item_timer_divider);
        messageTimeView = (MessageTimeView) v.findViewById(R.id.chat_item_timer_view);
        //头像
        mImgMyHead = (ImageView) v.findViewById(R.id.chat_item_head_iv);
        // 名字
        mTvName = (TextView) v.findViewById(R.id.chat_item_name_tv);
        //进度百分比
        mProgressTv = (TextView) v.findViewById(R.id.chat_item_progress_tv);
        // 进度条
        mProgressBar = (ProgressBar) v.findViewById(R.id.chat_item_progressbar);
        // 失败按钮
        mSendStateIv = (ImageView) v.findViewById(R.id.chat_item_send_failed);
        // Progress bar, progress text and failed icon start hidden; the visibility setters below
        // show them again when needed.
        mProgressBar.setVisibility(View.GONE);
        mSendStateIv.setVisibility(View.GONE);
        mProgressTv.setVisibility(View.GONE);
        mImgMyHead.setOnClickListener(clickHead);
    }

    @Override
    public void setProgressBarVisibility(boolean visible) {
        mProgressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setFailedSendVisibility(boolean visible) {
        mSendStateIv.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setNameTextViewVisibility(boolean visible) {
        mTvName.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setProgressTvVisibility(boolean visible){
        mProgressTv.setVisibility(visible ? View.VISIBLE: View.GONE);
    }

    public void setProgressText(String progressText){
        mProgressTv.setText(progressText);
    }

    @Override
    public void setName(String name) {
        mTvName.setText(name);
    }

    @Override
    public void quitView() {
        mPresenter.quit();
    }

    public ISDPMessage getMessage() {
        return mMessage;
    }

    public void setFailedIconClick(View.OnClickListener clickListener) {
        mSendStateIv.setOnClickListener(clickListener);
    }

    /**
     * Stores the message first, so the avatar listeners and getMessage see the new row. Then it
     * refreshes the time views, then the avatar, and last the presenter.
     */
    public void setData(@NonNull ISDPMessage message) {
        this.mMessage = message;
        mMessageTimeDivider.setData(message);
        messageTimeView.setData(message);
        AvatarManger.instance.displayAvatar(MessageUtils.getMessageSenderEntity(message),message.getSender(),mImgMyHead,true);
        mPresenter.setData(message);
    }

    public void setChatItemHeadLongClick(IChatItemHeadLongClick iChatItemHeadLongClick){
        this.mIChatItemHeadLongClick = iChatItemHeadLongClick;
        // The long-click listener is attached only here. With a null callback, a long press still
        // returns false and does nothing.
        mImgMyHead.setOnLongClickListener(longClickHead);
    }
}
