/*
 * Reuses the TopSupport interface for the no-disturb flag: isTop and setTop read and write
 * noDisturb. JsonIgnore keeps isTop out of the JSON, so only the noDisturb field carries the flag,
 * next to the plain updateTime and uri fields.
 */
package nd.sdp.android.im.core.im.conversation;

import com.fasterxml.jackson.annotation.JsonIgnore;

import nd.sdp.android.im.sdk.im.conversation.TopSupport;

/**
 * 免打扰：isTop 为是否免打扰
 */
public class ConversationExt_NoDisturb extends BaseConversationExt implements TopSupport {

    public boolean noDisturb;
    public long updateTime;
    public String uri;

    @JsonIgnore
    @Override
    public boolean isTop() {
        return noDisturb;
    }

    @Override
    public void setTop(boolean top) {
        noDisturb = top;
    }

    public boolean getNoDisturb() {
        return noDisturb;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }
}
