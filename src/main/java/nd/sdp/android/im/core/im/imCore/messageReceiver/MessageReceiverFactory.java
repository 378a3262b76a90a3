/*
 * Handles an incoming message from start to finish through one shared receiver. The receiver
 * resolves the conversation: it looks it up, or creates a group conversation after loading the
 * group, or creates a person-to-person conversation keyed by the sender. A message with no
 * conversation goes to the unknown-message pool. Otherwise duplicates are skipped, displayable
 * messages are saved, and unread @-mentions are recorded. It then notifies the conversation and
 * MessageDispatcher and completes the message.
 */
package nd.sdp.android.im.core.im.imCore.messageReceiver;

import android.util.Log;

import com.nd.smartcan.core.restful.ResourceException;

import java.util.ArrayList;

import nd.sdp.android.im.core.IMSDKInstanceHolder;
import nd.sdp.android.im.core.entityGroup.EntityGroup;
import nd.sdp.android.im.core.entityGroup.EntityGroupLoader;
import nd.sdp.android.im.core.im.MessageDispatcher;
import nd.sdp.android.im.core.im.conversation.AbstractConversation;
import nd.sdp.android.im.core.im.conversation.ConversationExt_AtMe;
import nd.sdp.android.im.core.im.conversation.ConversationManager;
import nd.sdp.android.im.core.im.dbutil.MessageUtil;
import nd.sdp.android.im.core.im.messageImpl.SDPMessageImpl;
import nd.sdp.android.im.core.orm.dao.MessageDao;
import nd.sdp.android.im.sdk.im.conversation.AtMeInfo;
import nd.sdp.android.im.sdk.im.conversation.AtMeSupport;
import nd.sdp.android.im.sdk.im.conversation.Conversation;
import nd.sdp.android.im.sdk.im.enumConst.EntityGroupType;
import nd.sdp.android.im.sdk.im.enumConst.MessageEntity;

/**
 * 收到的消息：找到（或建立）会话，入库，更新会话，通知观察者，确认
 */
public enum MessageReceiverFactory {
    INSTANCE;

    private final MessageReceiver mReceiver = new MessageReceiver() {
        @Override
        public void receive(SDPMessageImpl message, Conversation conversation) {
            // A conversation passed in by the caller is used as is; only a null one triggers
            // lookup or creation.
            if (conversation == null) {
                conversation = findConversation(message);
            }
            if (conversation == null) {
                Log.w("chatLog", "no conversation for message of " + message.getConversationId());
                // The message is kept in the pool instead of being dropped, and none of the later
                // steps run for it.
                IMSDKInstanceHolder.INSTANCE.getUnknownMessagePool().addMessage(message);
                return;
            }
            // Locking on the receiver makes the duplicate check and the save one step, so a second
            // delivery of the same message checks only after the first save has finished.
            synchronized (this) {
                // 已收到过的消息（登录时推来的一批与拉取的离线消息重叠）只确认，不再计入未读
                if (message.getMsgId() > 0 && MessageDao.containsMsgId(message.getMsgId(), message.getConversationId())) {
                    // Duplicates are completed and then return early, so the conversation, the
                    // @-mention list and the observers are not touched a second time.
                    MessageUtil.completeMessage(message);
                    return;
                }
                // 撤回、正在输入等控制消息不入库
                if (message.isSaveDb() && message.isNeedShowInConversation()) {
                    MessageDao.save(message);
                }
            }
            // The cast assumes every Conversation reaching this point is an AbstractConversation;
            // any other implementation would throw ClassCastException.
            AbstractConversation target = (AbstractConversation) conversation;
            // For an unread mention, this message's local id, time and sender are appended to the
            // existing list (or to a new one). A fresh extension holding that list then replaces
            // the old one.
            if (message.isAtMe() && !message.isRead()) {
                ConversationExt_AtMe atMe = (ConversationExt_AtMe) target.getExtension(AtMeSupport.class);
                ArrayList<AtMeInfo> infos = atMe == null ? new ArrayList<AtMeInfo>() : atMe.getAtMeInfos();
                infos.add(new AtMeInfo(message.getLocalMsgID(), message.getTime(), message.getSender()));
                ConversationExt_AtMe ext = new ConversationExt_AtMe();
                ext.setAtMeInfos(infos);
                target.updateExtension(ext);
            }
            // Order: the conversation is updated first, then observers are notified through
            // MessageDispatcher, and the message is completed last.
            target.onMessageReceived(message);
            MessageDispatcher.instance.onMessageReceived(message, conversation);
            MessageUtil.completeMessage(message);
        }
    };

    public MessageReceiver getMessageReceiver(MessageEntity entity) {
        // Every entity type shares the same receiver; only a null entity yields null.
        return entity == null ? null : mReceiver;
    }

    private static Conversation findConversation(SDPMessageImpl message) {
        ConversationManager manager = IMSDKInstanceHolder.INSTANCE.getConversationManager();
        String conversationId = message.getConversationId();
        Conversation conversation = manager.getConversation(conversationId);
        if (conversation != null) {
            return conversation;
        }
        // A group message needs its group loaded by conversation id to get the gid; any other type
        // becomes a one-to-one chat with the sender as the peer.
        if (message.getEntityGroupType() == EntityGroupType.GROUP) {
            try {
                EntityGroup group = EntityGroupLoader.fetchGroupByConversationId(conversationId);
                return group == null ? null
                        : manager.createNewConversation(conversationId, group.getGid(), EntityGroupType.GROUP);
            } catch (ResourceException e) {
                // A failed group load returns null, which the receiver turns into a pool entry.
                Log.w("chatLog", "group of " + conversationId + " not loaded: " + e.getMessage());
                return null;
            }
        }
        return manager.createNewConversation(conversationId, message.getSender(), EntityGroupType.P2P);
    }
}
