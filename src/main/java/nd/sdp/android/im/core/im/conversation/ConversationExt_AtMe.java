/*
 * Extension holding the list of at-me entries behind AtMeSupport; the list is a public field, and
 * the setter swaps the reference rather than copying the elements.
 */
package nd.sdp.android.im.core.im.conversation;

import java.util.ArrayList;

import nd.sdp.android.im.sdk.im.conversation.AtMeInfo;
import nd.sdp.android.im.sdk.im.conversation.AtMeSupport;

/**
 * @我：会话中@了当前用户的未读消息
 */
public class ConversationExt_AtMe extends BaseConversationExt implements AtMeSupport {

    public ArrayList<AtMeInfo> atMeInfos = new ArrayList<>();

    @Override
    public ArrayList<AtMeInfo> getAtMeInfos() {
        return atMeInfos;
    }

    public void setAtMeInfos(ArrayList<AtMeInfo> infos) {
        atMeInfos = infos;
    }
}
