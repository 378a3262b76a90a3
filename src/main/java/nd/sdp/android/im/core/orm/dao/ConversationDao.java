/*
 * Routes conversation-level writes to MessageDao and to the conversations table, and keeps a
 * conversation's at-me list in step when one of its messages is deleted.
 */
package nd.sdp.android.im.core.orm.dao;

import java.util.Iterator;

import nd.sdp.android.im.core.IMSDKInstanceHolder;
import nd.sdp.android.im.core.im.conversation.ConversationExt_AtMe;
import nd.sdp.android.im.core.im.messageImpl.SDPMessageImpl;
import nd.sdp.android.im.core.orm.OrmDbManager;
import nd.sdp.android.im.core.orm.frame.OrmDbUtils;
import nd.sdp.android.im.core.orm.frame.exception.DbException;
import nd.sdp.android.im.core.im.conversation.ConversationBean;
import nd.sdp.android.im.sdk.im.conversation.AtMeInfo;
import nd.sdp.android.im.sdk.im.conversation.AtMeSupport;
import nd.sdp.android.im.sdk.im.conversation.Conversation;

/**
 * 会话数据的写入：会话中的消息、会话记录、会话的@我信息
 */
public final class ConversationDao {

    private ConversationDao() {
    }

    /**
     * 保存会话中发送的消息（状态变化后）
     */
    public static boolean saveMessage(SDPMessageImpl message) {
        return MessageDao.save(message);
    }

    /**
     * 删除会话中的消息；message 为空时删除会话的全部消息
     */
    public static boolean deleteMessage(SDPMessageImpl message, String conversationId, boolean clearExtraInfo) {
        if (message != null) {
            // The at-me cleanup runs before the row delete and saves the changed extension right
            // away.
            if (clearExtraInfo) {
                clearExtraInfo(message, message.getConversationId(), true);
            }
            return MessageDao.deleteMessage(message);
        }
        // Without a message every row of the conversation is deleted; clearExtraInfo is not
        // consulted in this branch, and a null id returns false.
        return conversationId != null && MessageDao.deleteConversationMessages(conversationId);
    }

    /**
     * 把消息从会话的@我信息中去掉
     */
    public static boolean clearExtraInfo(SDPMessageImpl message, String conversationId, boolean save) {
        Conversation conversation = IMSDKInstanceHolder.INSTANCE.getConversationManager().getConversation(conversationId);
        // Returns false when the conversation is unknown or has no at-me extension.
        ConversationExt_AtMe atMe = conversation == null ? null
                : (ConversationExt_AtMe) conversation.getExtension(AtMeSupport.class);
        if (atMe == null) {
            return false;
        }
        boolean changed = false;
        for (Iterator<AtMeInfo> it = atMe.getAtMeInfos().iterator(); it.hasNext(); ) {
            // Every at-me entry pointing at this local message id is removed, not just the first.
            if (it.next().localMsgId.equals(message.getLocalMsgID())) {
                it.remove();
                changed = true;
            }
        }
        // With save false the edit stays in memory until something else calls updateExtension.
        if (changed && save) {
            conversation.updateExtension(atMe);
        }
        return changed;
    }

    /**
     * 删除会话的全部消息
     */
    public static boolean deleteConversation(SDPMessageImpl message, String conversationId, boolean clearExtraInfo) {
        return deleteMessage(null, conversationId, clearExtraInfo);
    }

    /**
     * 单聊取到会话id后更新会话记录
     */
    public static boolean updateConversationId(String localConversationId, String conversationId) {
        OrmDbUtils db = OrmDbManager.getDbUtils();
        if (db == null) {
            return false;
        }
        try {
            // Passing ConversationBean makes sure the conversations table exists before the
            // update; when no row has that local id nothing changes and true is still returned.
            db.execNonQuery(ConversationBean.class,
                    "UPDATE conversations SET conversationId = ? WHERE localConversationId = ?",
                    new Object[]{conversationId, localConversationId});
            return true;
        } catch (DbException e) {
            e.printStackTrace();
            return false;
        }
    }
}
