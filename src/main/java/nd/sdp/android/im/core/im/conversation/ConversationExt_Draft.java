/*
 * Maps NamedConversationInfo onto the draft: getName returns the text, getCreateTime the time it
 * last changed, and containsMember stores new text. JsonIgnore keeps these interface getters out
 * of the JSON, leaving the public fields.
 */
package nd.sdp.android.im.core.im.conversation;

import com.fasterxml.jackson.annotation.JsonIgnore;

import nd.sdp.android.im.sdk.im.conversation.NamedConversationInfo;

/**
 * 草稿：getName 为草稿文字，containsMember 设置草稿并返回是否有变化
 */
public class ConversationExt_Draft extends BaseConversationExt implements NamedConversationInfo {

    public String draft;
    public long draftTime;

    @JsonIgnore
    @Override
    public String getName() {
        return draft;
    }

    @JsonIgnore
    @Override
    public long getCreateTime() {
        return draftTime;
    }

    @Override
    public boolean containsMember(String text) {
        String value = text == null ? "" : text;
        // Null and empty are treated as equal, so setting "" on a null draft returns false and
        // leaves draftTime unchanged.
        if (value.equals(draft == null ? "" : draft)) {
            return false;
        }
        draft = value;
        draftTime = System.currentTimeMillis();
        return true;
    }

    public long getDraftTime() {
        return draftTime;
    }

    @JsonIgnore
    @Override
    public boolean isEnabled() {
        return draft != null && !draft.isEmpty();
    }
}
