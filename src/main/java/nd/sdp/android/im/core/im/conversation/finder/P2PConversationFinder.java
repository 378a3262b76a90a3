/*
 * Resolves a one-to-one conversation from a contact URI. It tries the manager's URI lookup first,
 * then the friend list's mapping from URI to conversation ID, and finally creates a new P2P
 * conversation. If the result is observable and has no server ID yet, it starts ConversationLoader
 * for the URI, so the returned conversation may receive its ID later through clearConversation.
 */
package nd.sdp.android.im.core.im.conversation.finder;

import android.text.TextUtils;

import nd.sdp.android.im.core.IMSDKInstanceHolder;
import nd.sdp.android.im.core.im.conversation.ConversationLoader;
import nd.sdp.android.im.core.im.conversation.base.ConversationFinder;
import nd.sdp.android.im.sdk._IMManager;
import nd.sdp.android.im.sdk.im.conversation.Conversation;
import nd.sdp.android.im.sdk.im.conversation.ObservableConversation;
import nd.sdp.android.im.sdk.im.enumConst.EntityGroupType;

/**
 * P2PConversationFinder
 * 根据单聊URI查询会话
 */

public class P2PConversationFinder implements ConversationFinder {
    @Override
    public Conversation findConversation(String uri) {
        if (TextUtils.isEmpty(uri)) {
            return null;
        } else {
            Conversation conversation = IMSDKInstanceHolder.INSTANCE.getConversationManager().getConversationByUri(uri);
            // This stays null when the manager already had the conversation. Otherwise it holds
            // whatever the friend list maps the URI to, possibly null, and that value is passed to
            // createNewConversation.
            String conversationId = null;
            //再通过联系人列表映射会话
            if (conversation == null) {
                conversationId = _IMManager.instance.getMyFriends().getConversationIdByUri(uri);
                conversation = _IMManager.instance.getConversation(conversationId);
            }
            //仍为空就创建默认会话
            if (conversation == null) {
                conversation = IMSDKInstanceHolder.INSTANCE.getConversationManager().createNewConversation(conversationId, uri, EntityGroupType.P2P);
            }
            if (conversation instanceof ObservableConversation) {
                //会话ID还未获取到时，去加载一次
                if (((ObservableConversation) conversation).getTitle() == null) {
                    ConversationLoader.loadConversation(uri);
                }
            }
            return conversation;
        }
    }
}
