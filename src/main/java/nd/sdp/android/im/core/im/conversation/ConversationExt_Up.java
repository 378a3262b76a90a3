/*
 * Reuses ReadMarkSupport for pinning: the read-time methods store and return upTime, and isEnabled
 * is true only for a positive value, so 0 or a negative time counts as unpinned.
 */
package nd.sdp.android.im.core.im.conversation;

import com.fasterxml.jackson.annotation.JsonIgnore;

import nd.sdp.android.im.sdk.im.conversation.ReadMarkSupport;

/**
 * 置顶：置顶的时间（0 为不置顶），越晚置顶越靠前
 */
public class ConversationExt_Up extends BaseConversationExt implements ReadMarkSupport {

    public long upTime;

    @Override
    public void setReadTime(long time) {
        upTime = time;
    }

    @JsonIgnore
    @Override
    public long getReadTime() {
        return upTime;
    }

    public long getUpTime() {
        return upTime;
    }

    @JsonIgnore
    @Override
    public boolean isEnabled() {
        return upTime > 0;
    }
}
