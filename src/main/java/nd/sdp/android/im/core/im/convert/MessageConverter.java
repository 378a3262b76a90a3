/*
 * Splits the received content at the first blank line into header text and body, then parses the
 * headers. It fills a new SDPMessageImpl with these and the delivery fields, and calls
 * unpackMessage to get the typed result. If the Content-At header lists the current user's uid,
 * the result is marked as at-me.
 */
package nd.sdp.android.im.core.im.convert;

import android.text.TextUtils;

import java.util.Map;

import nd.sdp.android.im.core.CoreSession;
import nd.sdp.android.im.core.im.dbutil.MessageUtil;
import nd.sdp.android.im.core.im.messageImpl.SDPMessageImpl;
import nd.sdp.android.im.sdk.im.enumConst.EntityGroupType;

/**
 * 把收到的消息内容（消息头 + 空行 + 消息体，见 SDPMessageImpl.getSendContent）转为消息对象
 */
public final class MessageConverter {

    private static final String HEADER_END = "\r\n\r\n";
    private static final String CONTENT_TYPE = "Content-Type";
    private static final String CONTENT_AT = "Content-At";

    private MessageConverter() {
    }

    /**
     * @return 消息对象；内容或会话类型无法识别时为null
     */
    public static SDPMessageImpl createMessage(String content, String senderUri, long msgId, long time,
                                               long inboxMsgId, String conversationId, boolean isRead,
                                               int convType) {
        EntityGroupType type = EntityGroupType.getType(convType);
        if (TextUtils.isEmpty(content) || type == null) {
            return null;
        }
        // Without a blank line the whole content is the body and the header text is empty; for
        // example "Content-Type: text\r\n\r\nhi" gives the header "Content-Type: text" and the
        // body "hi".
        int end = content.indexOf(HEADER_END);
        String headers = end < 0 ? "" : content.substring(0, end);
        String body = end < 0 ? content : content.substring(end + HEADER_END.length());
        Map<String, String> headerMap = MessageUtil.parseHeaders(headers);

        SDPMessageImpl message = new SDPMessageImpl();
        message.setContentType(headerMap.get(CONTENT_TYPE));
        message.setHeader(headers);
        message.setRawMessage(body);
        message.setSender(senderUri);
        message.setMsgId(msgId);
        message.setTime(time);
        message.setInBoxMsgId(inboxMsgId);
        message.setConversationId(conversationId);
        message.setRead(isRead);
        message.setEntityGroupType(type);
        SDPMessageImpl result = message.unpackMessage();
        // At-me is set only on the unpacked result; a null result is returned as is.
        if (result != null && isAtMe(headerMap.get(CONTENT_AT))) {
            result.setAtMe();
        }
        return result;
    }

    private static boolean isAtMe(String atUids) {
        if (!TextUtils.isEmpty(atUids)) {
            // Content-At is a comma-separated list; each entry is trimmed before the comparison,
            // so "12, 34" matches the user whose uid text is 34.
            for (String uid : atUids.split(",")) {
                if (uid.trim().equals(CoreSession.getUidText())) {
                    return true;
                }
            }
        }
        return false;
    }
}
