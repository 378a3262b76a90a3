/*
 * Builds the chat input bar in code: a text field with send, quick-reply and "+" buttons, and
 * below them a function menu pager that starts hidden. setConversation supplies the target
 * conversation, loads the menu functions for it and restores a saved draft; call it before
 * sending, or sending shows an error toast. Typed text and quick replies both end in
 * sendText(String, String[]), which builds a text message, attaches the uids of any @ mentions and
 * adds the message to the conversation. The quick-reply list is an outside ListView handed in
 * through initDepView. The menu returns the camera output Uri through dataSwitch, and the file
 * path is kept across activity recreation with onSaveInstanceState and onRestoreInstanceState.
 */
package com.nd.module_im.im.widget.chat_bottom;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.nd.module_im.R;
import com.nd.module_im.common.utils.ToastUtils;
import com.nd.module_im.contactCache.ContactCacheManager;
import com.nd.module_im.contactCache.ContactCacheType;
import com.nd.module_im.im.bean.QuickReply;
import com.nd.module_im.im.bean.QuickReplyList;
import com.nd.module_im.im.db.QuickReplyOperator;
import com.nd.module_im.im.widget.ResizeRelativeLayout;
import com.nd.module_im.viewInterface.chat.bottomMenu.ChatBottomFunctionFactory;
import com.nd.module_im.viewInterface.chat.bottomMenu.IBottomFunctionDataSwitcher;
import com.nd.module_im.viewInterface.chat.chatListItem.IChatItemHeadLongClick;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import nd.sdp.android.im.sdk.im.conversation.Conversation;
import nd.sdp.android.im.sdk.im.conversation.NamedConversationInfo;
import nd.sdp.android.im.sdk.im.message.ISDPMessage;
import nd.sdp.android.im.sdk.im.message.MessageFactory;
import rx.functions.Action1;

/**
 * 聊天输入栏：文字输入与发送、"+"功能菜单、草稿、@ 群成员；拍照的输出文件由功能交回
 */
public class ChatBottomView extends LinearLayout implements IBottomFunctionDataSwitcher {

    /**
     * Bundle key for the camera file path; onSaveInstanceState writes it and
     * onRestoreInstanceState reads it.
     */
    private static final String STATE_CAMERA_FILE = "chat_bottom_camera_file";

    private final EditText mInput;
    private final ChatBottomViewPager mMenu;
    /**
     * Set by initDepView; while null, showing and hiding quick replies does nothing.
     */
    private ListView mQuickReplyList;
    private Conversation mConversation;
    /**
     * Set by dataSwitch; a null Uri sets it back to null.
     */
    private File mCameraFile;
    /** 输入中 @ 的人：显示的文字 -> uid */
    private final Map<String, String> mAtUids = new LinkedHashMap<>();

    public ChatBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setBackgroundResource(R.color.im_chat_activity_chat_bottom_bg);
        mInput = new EditText(context);
        mInput.setId(R.id.chat_input);
        mInput.setHint(R.string.im_chat_input_hint);
        mInput.setMaxLines(4);
        Button send = new Button(context);
        send.setId(R.id.chat_send);
        send.setText(R.string.im_chat_send);
        send.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                sendText();
            }
        });
        Button quickReply = new Button(context);
        quickReply.setId(R.id.chat_quick_reply);
        quickReply.setText(R.string.im_chat_quick_reply);
        quickReply.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // One button toggles the list: when the list was showing, dismissPopQuickReply
                // hides it and returns true, so the list is not shown again.
                if (!dismissPopQuickReply()) {
                    showPopQuickReply();
                }
            }
        });
        Button more = new Button(context);
        more.setId(R.id.chat_more);
        more.setText("+");
        more.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss also hides the quick-reply list, so the "+" button closes both panels.
                if (isMenuVisible()) {
                    dismiss();
                } else {
                    mMenu.setVisibility(VISIBLE);
                }
            }
        });
        // Zero width with weight 1 gives the input all the width that the three buttons leave.
        bar.addView(mInput, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        for (Button button : new Button[]{send, quickReply, more}) {
            // 按钮只占文字的宽度，输入框留得宽些
            button.setMinWidth(0);
            // TextView and View each keep their own minimum width, so both are zeroed.
            button.setMinimumWidth(0);
            bar.addView(button);
        }
        addView(bar);
        // The menu sits under the bar and stays hidden until the "+" button shows it.
        mMenu = new ChatBottomViewPager(context, null);
        mMenu.setVisibility(GONE);
        addView(mMenu);
    }

    public void setIsBirthdayUser(boolean isBirthdayUser) {
        // 生日主题只改变聊天界面的背景，输入栏不变
    }

    public void initDepView(ListView quickReplyList, RecyclerView messages, ResizeRelativeLayout root) {
        // Must be called before the quick-reply button has any effect.
        mQuickReplyList = quickReplyList;
    }

    public void setConversation(Conversation conversation) {
        mConversation = conversation;
        // Menu functions depend on the conversation; onStart reloads them the same way.
        mMenu.setBottomMenuData(ChatBottomFunctionFactory.getInstance().getFunctions(conversation), this, conversation);
        NamedConversationInfo draft = conversation.getExtension(NamedConversationInfo.class);
        // The draft is restored only when the input is still empty, so text typed before this call
        // is not replaced. The cursor is then placed at the end.
        if (draft != null && !TextUtils.isEmpty(draft.getName()) && mInput.length() == 0) {
            mInput.setText(draft.getName());
            mInput.setSelection(mInput.length());
        }
    }

    private void sendText() {
        String text = mInput.getText().toString();
        List<String> atUids = new ArrayList<>();
        // Only mentions whose label is still in the text are sent, so a mention the user deleted
        // is dropped. The key is trimmed so the match holds if the trailing space was removed: key
        // "@Ann " still matches the text "hi @Ann".
        for (Map.Entry<String, String> at : mAtUids.entrySet()) {
            if (text.contains(at.getKey().trim())) {
                atUids.add(at.getValue());
            }
        }
        // The input and the mention map are cleared only when addMessage accepted the message;
        // otherwise the text stays so the user can send it again.
        if (sendText(text, atUids.toArray(new String[0]))) {
            mInput.setText("");
            mAtUids.clear();
        }
    }

    private boolean sendText(String text, String[] atUids) {
        // Text that is only whitespace counts as empty and is refused with a toast.
        if (TextUtils.isEmpty(text.trim())) {
            ToastUtils.display(getContext(), R.string.im_chat_empty_message);
            return false;
        }
        if (mConversation == null) {
            ToastUtils.display(getContext(), R.string.im_chat_conversation_init_id_fail);
            return false;
        }
        ISDPMessage message = MessageFactory.createTextMessage(text);
        // At-uids are set only when at least one mention is left.
        if (atUids.length > 0) {
            message.setAtUids(atUids);
        }
        // This result decides whether the caller clears the input.
        return mConversation.addMessage(message);
    }

    /** 快捷回复列表：点一条就发出去 */
    private void showPopQuickReply() {
        // Loading may first fill the store with the default replies.
        final QuickReplyList replies = loadQuickReplies();
        // Nothing is shown without a list view or when the store returns null.
        if (mQuickReplyList == null || replies == null) {
            return;
        }
        List<String> texts = new ArrayList<>();
        for (QuickReply reply : replies) {
            texts.add(reply.getText());
        }
        mQuickReplyList.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, texts));
        mQuickReplyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dismissPopQuickReply();
                // A quick reply is sent with no mentions and leaves the input text and the mention
                // map untouched.
                sendText(replies.get(position).getText(), new String[0]);
            }
        });
        // The menu is hidden so that only one panel shows at a time.
        mMenu.setVisibility(GONE);
        mQuickReplyList.setVisibility(VISIBLE);
    }

    /** 第一次用时放入默认的快捷回复；默认回复的文字跟着当前语言 */
    private QuickReplyList loadQuickReplies() {
        QuickReplyOperator operator = QuickReplyOperator.getInstance();
        QuickReplyList replies = operator.getReply();
        // Defaults are inserted only when the store returns an empty list, not null. Each default
        // gets its array index as both order and resource id, so the third string gets 2 for both.
        if (replies != null && replies.isEmpty()) {
            String[] defaults = getResources().getStringArray(R.array.im_chat_default_quick_reply);
            for (int i = 0; i < defaults.length; i++) {
                QuickReply reply = new QuickReply();
                reply.setText(defaults[i]);
                reply.setOrder(i);
                reply.setResId(i);
                operator.insertReply(reply);
            }
        }
        return operator.synDefaultReplyLanguage();
    }

    /** 长按群消息的头像：输入框中 @ 此人 */
    public IChatItemHeadLongClick getChatItemHeadLongClick() {
        return new IChatItemHeadLongClick() {
            @Override
            public void onChatItemHeadLongClick(final String uid) {
                // The display name is looked up asynchronously, so the label is inserted only when
                // the name arrives.
                ContactCacheManager.getInstance().getDisplayName(ContactCacheType.USER, uid)
                        .subscribe(new Action1<CharSequence>() {
                            @Override
                            public void call(CharSequence name) {
                                // The label, for example "@Ann ", is also the map key that
                                // sendText later searches for in the text.
                                String at = "@" + name + " ";
                                mAtUids.put(at, uid);
                                // The label is inserted at the cursor, not appended to the end.
                                mInput.getText().insert(mInput.getSelectionStart(), at);
                            }
                        });
            }
        };
    }

    public String getDraft() {
        // The draft is the raw input, including any @ labels.
        return mInput.getText().toString();
    }

    @Override
    public void dataSwitch(Uri uri) {
        // The Uri is turned into a File through its path; a null Uri clears the stored file.
        mCameraFile = uri == null ? null : new File(uri.getPath());
    }

    public File getCameraFile() {
        return mCameraFile;
    }

    public boolean isMenuVisible() {
        return mMenu.getVisibility() == VISIBLE;
    }

    /** 收起功能菜单（与快捷回复）；原来有显示的返回 true */
    public boolean dismiss() {
        // Both visibilities are read before the menu is hidden. The result is true when either
        // panel was showing before this call.
        boolean shown = dismissPopQuickReply() | isMenuVisible();
        mMenu.setVisibility(GONE);
        return shown;
    }

    public boolean dismissPopQuickReply() {
        if (mQuickReplyList != null && mQuickReplyList.getVisibility() == VISIBLE) {
            mQuickReplyList.setVisibility(GONE);
            return true;
        }
        return false;
    }

    public void onStart() {
        // Menu functions are reloaded only once a conversation has been set.
        if (mConversation != null) {
            mMenu.setBottomMenuData(ChatBottomFunctionFactory.getInstance().getFunctions(mConversation), this, mConversation);
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        // Only a non-null file is saved. When the key is absent, restoring leaves mCameraFile as
        // it is.
        if (mCameraFile != null) {
            outState.putString(STATE_CAMERA_FILE, mCameraFile.getAbsolutePath());
        }
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
        // Requires a non-null bundle.
        String path = savedInstanceState.getString(STATE_CAMERA_FILE);
        if (path != null) {
            mCameraFile = new File(path);
        }
    }
}
