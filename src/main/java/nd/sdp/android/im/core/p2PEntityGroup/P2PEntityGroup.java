/*
 * Jackson-mapped record of a one-to-one conversation, holding its id and member list, with unknown
 * JSON keys ignored.
 */
package nd.sdp.android.im.core.p2PEntityGroup;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import nd.sdp.android.im.core.CoreSession;

/**
 * 单聊实体组：会话id和两个成员
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class P2PEntityGroup {

    @JsonProperty("conv_id")
    private String conversationId;
    @JsonProperty("members")
    private List<String> members;

    public String getConversationId() {
        return conversationId;
    }

    /**
     * @return 当前用户以外的成员
     */
    public String getContactUri() {
        // Returns the first member that differs from the current uid; a null or empty list, or one
        // holding only that uid, yields the current uid itself.
        if (members != null) {
            for (String member : members) {
                if (!member.equals(CoreSession.getUidText())) {
                    return member;
                }
            }
        }
        return CoreSession.getUidText();
    }
}
