/*
 * Control message with a JSON body whose type field names a ControlType. Both creating and
 * decoding set the type, which also decides whether the message shows in the conversation list.
 * Feedback is switched off in the constructor for every control message.
 */
package nd.sdp.android.im.core.im.messageImpl;

import nd.sdp.android.im.sdk.im.enumConst.ContentType;
import nd.sdp.android.im.sdk.im.enumConst.ControlType;
import nd.sdp.android.im.sdk.im.message.IControlMessage;

/**
 * 控制消息：{"type":"控制类型", ...}；撤回控制带被撤回消息的时间 msg_time
 */
public class ControlMessageImpl extends JsonBodyMessageImpl implements IControlMessage {

    private ControlType mControlType;

    public ControlMessageImpl() {
        contentType = ContentType.CONTROL.getStringValue();
        isNeedFeedback = false;
    }

    public static ControlMessageImpl newInstance(ControlType type) {
        ControlMessageImpl message = new ControlMessageImpl();
        message.putJson("type", type.name());
        message.setControlType(type);
        return message;
    }

    /**
     * 撤回控制消息
     */
    public static ControlMessageImpl newRecallInstance(long msgTime) {
        ControlMessageImpl message = newInstance(ControlType.RECALL_MESSAGE);
        // The recall body becomes {"type":"RECALL_MESSAGE","msg_time":<time>}.
        message.putJson("msg_time", msgTime);
        return message;
    }

    private void setControlType(ControlType type) {
        mControlType = type;
        isNeedShowInConversation = type.isNeedShowInConversationList();
    }

    @Override
    public boolean decodeBody(String rawMessage) {
        // Rejects a body that is not JSON, or whose type is missing or is not a ControlType name.
        // optString returns an empty string for a missing key, and valueOf refuses that.
        if (!super.decodeBody(rawMessage)) {
            return false;
        }
        try {
            setControlType(ControlType.valueOf(mJson.optString("type")));
            return true;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    @Override
    public ControlType getControlType() {
        return mControlType;
    }
}
