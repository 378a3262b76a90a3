/*
 * Finds a group conversation by group ID. It returns the manager's existing GROUP conversation for
 * that ID; otherwise it looks up the group in the user's local group list and creates a
 * conversation from that group's conversation ID. An empty ID, an unknown group, or a group with
 * an empty conversation ID yields null.
 */
package nd.sdp.android.im.core.im.conversation.finder;

import android.text.TextUtils;

import nd.sdp.android.im.core.IMSDKInstanceHolder;
import nd.sdp.android.im.core.im.conversation.base.ConversationFinder;
import nd.sdp.android.im.core.utils.GroupIdParser;
import nd.sdp.android.im.sdk._IMManager;
import nd.sdp.android.im.sdk.group.Group;
import nd.sdp.android.im.sdk.im.conversation.Conversation;
import nd.sdp.android.im.sdk.im.enumConst.EntityGroupType;

/**
 * GroupConversationFinder
 * 群会话查询
 */

public class GroupConversationFinder implements ConversationFinder {
    @Override
    public Conversation findConversation(String gid) {
        if (TextUtils.isEmpty(gid)) {
            return null;
        } else {
            Conversation conversation = IMSDKInstanceHolder.INSTANCE.getConversationManager().getConversationByUri(gid, EntityGroupType.GROUP);
            if (conversation == null) {
                // The gid string goes through GroupIdParser.parse before the lookup in the user's
                // own group list.
                Group group = _IMManager.instance.getMyGroups().getLocalGroupByGid(GroupIdParser.parse(gid));
                if (group == null || TextUtils.isEmpty(group.getConvid())) {
                    return null;
                } else {
                    // The group's conversation ID becomes the new conversation's ID, and the raw
                    // gid string becomes its URI.
                    return IMSDKInstanceHolder.INSTANCE.getConversationManager().createNewConversation(group.getConvid(), gid, EntityGroupType.GROUP);
                }
            }
            return conversation;
        }
    }
}
