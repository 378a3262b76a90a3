package com.nd.module_im.im.util;

import java.util.ArrayList;
import java.util.List;

import nd.sdp.android.im.core.IMSDKInstanceHolder;
import nd.sdp.android.im.core.im.conversation.ConversationManager;
import nd.sdp.android.im.core.im.conversation.GroupConversation;
import nd.sdp.android.im.sdk.im.conversation.AtMeSupport;
import nd.sdp.android.im.sdk.im.conversation.Conversation;
import nd.sdp.android.im.sdk.im.conversation.ReadMarkSupport;
import nd.sdp.android.im.sdk.im.enumConst.MessageEntity;
import nd.sdp.android.im.sdk.im.noDisturb.NoDisturbManager;

/**
 * 会话辅助：查找、群聊判断、置顶时间、未读数、免打扰
 */
public class ConversationUtils {

    public static boolean isNoDisturb(String targetId) {
        return NoDisturbManager.INSTANCE.isNoDisturb(targetId);
    }

    /** 已打开的会话（服务端会话 id 或本地 id） */
    public static Conversation getConversationFromCache(String id) {
        ConversationManager manager = IMSDKInstanceHolder.INSTANCE.getConversationManager();
        return manager == null ? null : manager.getConversation(id);
    }

    public static boolean isGroupConversation(Conversation conversation) {
        return conversation instanceof GroupConversation;
    }

    /** 置顶时间，未置顶为 0 */
    public static long getTopTime(Conversation conversation) {
        ReadMarkSupport up = conversation.getExtension(ReadMarkSupport.class);
        return up == null ? 0 : up.getReadTime();
    }

    /** 所有最近会话（免打扰的除外）的未读消息总数 */
    public static int getUnreadMessageCount() {
        ConversationManager manager = IMSDKInstanceHolder.INSTANCE.getConversationManager();
        int count = 0;
        if (manager != null) {
            for (Conversation conversation : manager.getAllRecentConversations()) {
                if (!isNoDisturb(conversation.getConversationId())) {
                    count += conversation.getUnreadCount();
                }
            }
        }
        return count;
    }

    /** 会话中有 @ 我的未读消息 */
    public static boolean isConversationWithAtExtInfo(String conversationId) {
        Conversation conversation = getConversationFromCache(conversationId);
        if (conversation == null) {
            return false;
        }
        AtMeSupport atMe = conversation.getExtension(AtMeSupport.class);
        return atMe != null && atMe.getAtMeInfos() != null && !atMe.getAtMeInfos().isEmpty();
    }

    /** 与智能助手的会话 */
    public static List<Conversation> getAllAgentConversations() {
        List<Conversation> list = new ArrayList<>();
        ConversationManager manager = IMSDKInstanceHolder.INSTANCE.getConversationManager();
        if (manager != null) {
            for (Conversation conversation : manager.getAllRecentConversations()) {
                if (MessageEntity.isAgentUser(conversation.getContactId())) {
                    list.add(conversation);
                }
            }
        }
        return list;
    }
}
