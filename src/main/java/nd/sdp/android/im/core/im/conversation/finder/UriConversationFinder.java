/*
 * Looks up a conversation by URI in the manager. It prefers the URI given to the constructor and
 * uses the argument only when that URI is null.
 */
package nd.sdp.android.im.core.im.conversation.finder;

import nd.sdp.android.im.core.IMSDKInstanceHolder;
import nd.sdp.android.im.core.im.conversation.base.ConversationFinder;
import nd.sdp.android.im.sdk.im.conversation.Conversation;

/**
 * UriConversationFinder
 * 通过URI查询会话
 */

public class UriConversationFinder implements ConversationFinder {
    /**
     * Fixed at construction; when it is non-null, every findConversation call ignores its
     * argument.
     */
    private String uri;

    public UriConversationFinder(String uri) {
        this.uri = uri;
    }

    @Override
    public Conversation findConversation(String uri) {
        if (this.uri == null) {
            return IMSDKInstanceHolder.INSTANCE.getConversationManager().getConversationByUri(uri);
        } else {
            return IMSDKInstanceHolder.INSTANCE.getConversationManager().getConversationByUri(this.uri);
        }
    }
}
