/*
 * Finds the conversation for an official account URI. It returns the manager's existing
 * conversation, or else creates a P2P conversation from the conversation ID in the account detail
 * that PSPOperator returns. An empty URI, a missing detail, or a null conversation ID yields null.
 */
package nd.sdp.android.im.core.im.conversation.finder;

import android.text.TextUtils;

import nd.sdp.android.im.contact.psp.PSPOperator;
import nd.sdp.android.im.contact.psp.bean.OfficialAccountDetail;
import nd.sdp.android.im.core.IMSDKInstanceHolder;
import nd.sdp.android.im.core.im.conversation.base.ConversationFinder;
import nd.sdp.android.im.sdk.im.conversation.Conversation;
import nd.sdp.android.im.sdk.im.enumConst.EntityGroupType;

/**
 * PspConversationFinder
 * PSP专用会话查询
 */

public class PspConversationFinder implements ConversationFinder {
    @Override
    public Conversation findConversation(String pspUri) {
        if (TextUtils.isEmpty(pspUri)) {
            return null;
        } else {
            Conversation conversation = IMSDKInstanceHolder.INSTANCE.getConversationManager().getConversationByUri(pspUri);
            if (conversation == null) {
                // The account detail is fetched only when the manager has no conversation for this
                // URI.
                OfficialAccountDetail detail = PSPOperator.getOfficialAccountDetail(pspUri);
                // Only a null detail or a null conv_id is rejected; any other conv_id is used as
                // the new conversation's ID.
                if (detail == null || detail.getConv_id() == null) {
                    //接口获取出错了
                    return null;
                } else {
                    //接口获取到了创建会话
                    return IMSDKInstanceHolder.INSTANCE.getConversationManager().createNewConversation(detail.getConv_id(), pspUri, EntityGroupType.P2P);
                }
            }
            return conversation;
        }
    }
}
