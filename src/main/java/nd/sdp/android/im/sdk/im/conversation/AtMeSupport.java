/*
 * Conversation extension that exposes the list of @-me entries.
 */
package nd.sdp.android.im.sdk.im.conversation;

import java.util.ArrayList;

/**
 * 提供@我信息的会话扩展属性
 */
public interface AtMeSupport extends ConversationInfo {

    ArrayList<AtMeInfo> getAtMeInfos();
}
