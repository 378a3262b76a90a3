/*
 * Base for conversation extension properties that are stored as JSON under a key. The conversation
 * id is excluded from the JSON. The tag is looked up in the factory by the runtime subclass, so a
 * subclass the factory does not register gets a null tag.
 */
package nd.sdp.android.im.core.im.conversation;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import nd.sdp.android.im.sdk.im.conversation.ConversationInfo;

/**
 * 会话扩展属性：以键保存为 JSON
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public abstract class BaseConversationExt implements ConversationInfo {

    @JsonIgnore
    private String conversationId;

    @JsonIgnore
    public String getConversationId() {
        return conversationId;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    @JsonIgnore
    @Override
    public String getTag() {
        return ConversationExtFactory.INSTANCE.getKey(getClass());
    }

    @JsonIgnore
    @Override
    public boolean isEnabled() {
        return true;
    }
}
