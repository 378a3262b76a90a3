/*
 * Feeds a chat's message list to a RecyclerView with one extra header row at position 0, so
 * adapter position p shows message p−1. Message rows are created by MessageViewFactory from a
 * signed view type, and each row view receives the audio, photo-download, head long-click and
 * message long-click handlers when it is created. The header shows a progress bar until
 * removeMoreProgressBar is called. Long-pressing a message opens a menu whose entries depend on
 * the message's type, sender, status and age.
 */
package com.nd.module_im.im.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nd.module_im.R;
import com.nd.module_im.im.util.MessageUtils;
import com.nd.module_im.im.util.PhotoViewExtraDownloader;
import com.nd.module_im.im.widget.chat_listitem.ChatItemView_Audio;
import com.nd.module_im.im.widget.chat_listitem.MessageViewFactory;
import com.nd.module_im.im.widget.chat_listitem.PhotoViewDownloadable;
import com.nd.module_im.viewInterface.chat.chatListItem.IChatItemHeadLongClick;
import com.nd.module_im.viewInterface.chat.chatListItem.IChatListItem;
import com.nd.module_im.viewInterface.chat.longClick.MessageRecallProcessor;
import com.nd.sdp.android.common.res.StyleUtils;

import java.util.ArrayList;
import java.util.List;

import nd.sdp.android.im.sdk.im.conversation.Conversation;
import nd.sdp.android.im.sdk.im.enumConst.ContentType;
import nd.sdp.android.im.sdk.im.enumConst.MessageStatus;
import nd.sdp.android.im.sdk.im.message.ISDPMessage;

/**
 * 聊天消息列表：第 0 行是"加载更早消息"的进度，第 i+1 行是第 i 条消息；行视图由 MessageViewFactory
 * 按带符号的类型（正为自己发的）创建；长按消息可复制文字、撤回自己发出的、删除
 */
public class SDPMessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type of the header row; onCreateViewHolder checks for it before handing any other type
     * to the factory.
     */
    private static final int TYPE_MORE = Integer.MIN_VALUE;
    /** 发出后可以撤回的时间（毫秒） */
    private static final long RECALL_LIMIT = 2 * 60 * 1000;

    private final Context mContext;
    private final List<ISDPMessage> mMessages;
    private final Conversation mConversation;
    /**
     * True until removeMoreProgressBar; decides whether the header shows the progress bar.
     */
    private boolean mHasMore = true;
    private boolean mIsOnZoom;
    /**
     * These handlers are passed to each row view in onCreateViewHolder, so set them before rows
     * are created; rows that already exist keep the ones they got.
     */
    private ChatItemView_Audio.OnAudioClick mOnAudioClick;
    private PhotoViewExtraDownloader mPhotoViewExtraDownloader;
    private IChatItemHeadLongClick mChatItemHeadLongClick;

    public SDPMessageAdapter(Context context, RecyclerView recyclerView, List<ISDPMessage> messages, Conversation conversation) {
        mContext = context;
        mMessages = messages;
        mConversation = conversation;
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    /** 没有更早的消息了：进度行换成提示（没有消息时为空） */
    public void removeMoreProgressBar(boolean hasMessages) {
        // Only the header row is refreshed; message rows are untouched.
        mHasMore = false;
        notifyItemChanged(0);
    }

    public void setIsOnZoom(boolean isOnZoom) {
        mIsOnZoom = isOnZoom;
    }

    public void setOnAudioClick(ChatItemView_Audio.OnAudioClick onAudioClick) {
        mOnAudioClick = onAudioClick;
    }

    public void setPhotoViewExtraDownloader(PhotoViewExtraDownloader downloader) {
        mPhotoViewExtraDownloader = downloader;
    }

    public void setChatItemHeadLongClick(IChatItemHeadLongClick headLongClick) {
        mChatItemHeadLongClick = headLongClick;
    }

    @Override
    public int getItemCount() {
        // One more than the message count for the header row, so an empty chat still has one row.
        return mMessages.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_MORE;
        }
        // The header takes position 0, so the message index is position − 1.
        ISDPMessage message = mMessages.get(position - 1);
        int type = MessageViewFactory.instance.getViewType(message);
        // A factory type of 0 is replaced by the unknown type's value, because 0 cannot carry a
        // sign: −0 equals 0, so sent and received messages would share one type.
        if (type == 0) {
            type = ContentType.UNKNOWN.getValue();
        }
        // E.g. factory type 3 gives 3 for a message sent by this user and −3 for a received one,
        // so each direction gets its own views.
        return message.isFromSelf() ? type : -type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_MORE) {
            FrameLayout more = new FrameLayout(mContext);
            more.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            ProgressBar progress = new ProgressBar(mContext);
            TextView noMore = new TextView(mContext);
            noMore.setText(R.string.im_chat_no_more_messages);
            noMore.setTextColor(0xFF9E9E9E);
            more.addView(progress, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            more.addView(noMore, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            return new MoreHolder(more, progress, noMore);
        }
        View view = MessageViewFactory.instance.getView(mContext, viewType);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Every view the factory returns must implement IChatListItem, or this cast fails.
        IChatListItem item = (IChatListItem) view;
        if (view instanceof ChatItemView_Audio) {
            ((ChatItemView_Audio) view).setOnAudioClick(mOnAudioClick);
        }
        if (view instanceof PhotoViewDownloadable) {
            ((PhotoViewDownloadable) view).setPhotoViewExtraDownloader(mPhotoViewExtraDownloader);
        }
        item.setChatItemHeadLongClick(mChatItemHeadLongClick);
        item.setLongClickListener(mLongClickListener);
        return new MessageHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MoreHolder) {
            MoreHolder more = (MoreHolder) holder;
            more.progress.setVisibility(mHasMore ? View.VISIBLE : View.GONE);
            // The no-more text shows only when there is nothing more to load and at least one
            // message exists, so an empty chat shows neither view.
            more.noMore.setVisibility(!mHasMore && !mMessages.isEmpty() ? View.VISIBLE : View.GONE);
            return;
        }
        ((IChatListItem) holder.itemView).setData(mMessages.get(position - 1));
    }

    private final View.OnLongClickListener mLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            // 行的内容视图（气泡、图片）以所在的行为 tag
            Object item = v instanceof IChatListItem ? v : v.getTag();
            // Returning false leaves the press unconsumed when zoomed, when no chat row is found,
            // or when the row has no message yet.
            if (mIsOnZoom || !(item instanceof IChatListItem) || ((IChatListItem) item).getData() == null) {
                return false;
            }
            showMenu(((IChatListItem) item).getData());
            return true;
        }
    };

    private void showMenu(final ISDPMessage message) {
        final Activity activity = StyleUtils.contextThemeWrapperToActivity(mContext);
        // Holds string resource ids in display order; they serve both as labels and as the keys
        // onClick compares against.
        final List<Integer> items = new ArrayList<>();
        if (ContentType.getTypeByString(message.getContentType()) == ContentType.TEXT && !MessageUtils.isRecalledMessage(message)) {
            items.add(R.string.im_chat_menu_copy);
        }
        // Recall is offered only for this user's successfully sent, unrecalled messages younger
        // than RECALL_LIMIT; the message time is first converted from seconds to milliseconds.
        // E.g. a message sent 100 s ago gives 100 000 < 120 000 and shows recall, while one sent 3
        // min ago does not.
        if (message.isFromSelf() && message.getStatus() == MessageStatus.SEND_SUCCESS && !MessageUtils.isRecalledMessage(message)
                && System.currentTimeMillis() - MessageUtils.getSeconds(message.getTime()) * 1000 < RECALL_LIMIT) {
            items.add(R.string.im_chat_menu_recall);
        }
        // Delete is always added last, so the menu is never empty.
        items.add(R.string.im_chat_menu_delete);
        String[] labels = new String[items.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = mContext.getString(items.get(i));
        }
        new AlertDialog.Builder(activity).setItems(labels, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which indexes the same list the labels were built from, so it maps back to the
                // chosen resource id.
                int item = items.get(which);
                if (item == R.string.im_chat_menu_copy) {
                    ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboard.setPrimaryClip(ClipData.newPlainText(null, message.getRawMessage()));
                } else if (item == R.string.im_chat_menu_recall) {
                    MessageRecallProcessor.INSTANCE.startRecall(activity, mConversation, message);
                } else {
                    // Any entry other than copy and recall is delete.
                    mConversation.removeMessage(message);
                }
            }
        }).show();
    }

    /**
     * Keeps the header's two views so binding can toggle them without lookups.
     */
    static class MoreHolder extends RecyclerView.ViewHolder {
        final ProgressBar progress;
        final TextView noMore;

        MoreHolder(View itemView, ProgressBar progress, TextView noMore) {
            super(itemView);
            this.progress = progress;
            this.noMore = noMore;
        }
    }

    /**
     * The row view itself implements IChatListItem and receives its message in onBindViewHolder.
     */
    static class MessageHolder extends RecyclerView.ViewHolder {
        MessageHolder(View itemView) {
            super(itemView);
        }
    }
}
