/*
 * ORM row for one conversation extension, holding the conversation id, an extension key and the
 * extension's serialized data.
 */
package nd.sdp.android.im.core.im.conversation;

import nd.sdp.android.im.core.orm.frame.annotation.Column;
import nd.sdp.android.im.core.orm.frame.annotation.Id;
import nd.sdp.android.im.core.orm.frame.annotation.NoAutoIncrement;
import nd.sdp.android.im.core.orm.frame.annotation.Table;

/**
 * 会话扩展属性的存储：会话id、键（DRAFT、AT、UP、NO_DISTURB）、JSON 数据
 */
@Table(name = "conversation_ext")
public class ConversationExtEntity {

    @Id
    @NoAutoIncrement
    @Column(column = "id")
    private String id;
    @Column(column = "conversationId")
    private String conversationId;
    @Column(column = "ext_key")
    private String key;
    @Column(column = "data")
    private String data;

    public ConversationExtEntity() {
    }

    public ConversationExtEntity(String conversationId, String key, String data) {
        // The id joins conversation id and key. For example, c1 and DRAFT give c1#DRAFT, so saving
        // the same pair again replaces the earlier row instead of adding one.
        this.id = conversationId + "#" + key;
        this.conversationId = conversationId;
        this.key = key;
        this.data = data;
    }

    public String getConversationId() {
        return conversationId;
    }

    public String getKey() {
        return key;
    }

    public String getData() {
        return data;
    }

    /**
     * Returns the same field as getData.
     */
    public String getValue() {
        return data;
    }
}
