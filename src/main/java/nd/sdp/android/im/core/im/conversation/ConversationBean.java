/*
 * ORM-mapped conversation row keyed by a local id, which is the server conversation id when known
 * and otherwise derives from the contact id. Besides the stored columns, it keeps a lazily created
 * behavior subject that republishes the unread count. Observers get the current count when they
 * subscribe and each later change. Equality and hashing use only the local id.
 */
package nd.sdp.android.im.core.im.conversation;

import nd.sdp.android.im.core.orm.frame.annotation.Column;
import nd.sdp.android.im.core.orm.frame.annotation.Id;
import nd.sdp.android.im.core.orm.frame.annotation.NoAutoIncrement;
import nd.sdp.android.im.core.orm.frame.annotation.Table;

import rx.Observable;
import rx.subjects.BehaviorSubject;

/**
 * 会话记录：本地会话id（主键）、服务器会话id（单聊未取到前为空）、联系人uri、类型、未读数、最后消息
 */
@Table(name = "conversations")
public class ConversationBean {

    @Id
    @NoAutoIncrement
    @Column(column = "localConversationId")
    private String localConversationId;
    @Column(column = "conversationId")
    private String conversationId;
    @Column(column = "contactId")
    private String contactId;
    @Column(column = "entityGroupType")
    private int entityGroupType;
    @Column(column = "entityGroupId")
    private String entityGroupId;
    @Column(column = "unreadCount")
    private int unreadCount;
    @Column(column = "lastTime")
    private long lastTime;
    @Column(column = "lastMsgId")
    private String lastMsgId;

    /**
     * Created on the first observeUnreadCount call; until then, unread changes update the field
     * without publishing.
     */
    private transient BehaviorSubject<Integer> unreadSubject;

    public ConversationBean() {
    }

    public ConversationBean(String conversationId, String contactId, int entityGroupType) {
        this.conversationId = conversationId;
        this.contactId = contactId;
        this.entityGroupType = entityGroupType;
        // Example: a null server id with contact u1 gives local id local_u1. Setting the server id
        // later does not touch the local id, so the primary key stays stable.
        this.localConversationId = conversationId != null ? conversationId : "local_" + contactId;
    }

    public String getLocalConversationId() {
        return localConversationId;
    }

    public String getConversationId() {
        return conversationId;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public String getContactId() {
        return contactId;
    }

    public int getEntityGroupType() {
        return entityGroupType;
    }

    public String getEntityGroupId() {
        return entityGroupId;
    }

    public void setEntityGroupId(String entityGroupId) {
        this.entityGroupId = entityGroupId;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    /**
     * Emits the new count to observers whenever a subject exists, even if the value is unchanged.
     */
    public void setUnreadCount(int count) {
        unreadCount = count;
        if (unreadSubject != null) {
            unreadSubject.onNext(count);
        }
    }

    public void addUnreadCount(int delta) {
        // Clamps at zero: a count of 2 with delta -5 stores 0, and observers receive 0.
        setUnreadCount(Math.max(0, unreadCount + delta));
    }

    /**
     * Synchronized so concurrent first calls share one subject. The subject starts with the
     * current count, so a new subscriber gets it immediately.
     */
    public synchronized Observable<Integer> observeUnreadCount() {
        if (unreadSubject == null) {
            unreadSubject = BehaviorSubject.create(unreadCount);
        }
        return unreadSubject.asObservable();
    }

    public long getLastTime() {
        return lastTime;
    }

    public void setLastTime(long lastTime) {
        this.lastTime = lastTime;
    }

    public String getLastMsgId() {
        return lastMsgId;
    }

    public void setLastMsgId(String lastMsgId) {
        this.lastMsgId = lastMsgId;
    }

    @Override
    public boolean equals(Object o) {
        // A bean whose local id is null equals nothing, not even itself, and hashes to 0.
        return o instanceof ConversationBean && localConversationId != null
                && localConversationId.equals(((ConversationBean) o).localConversationId);
    }

    @Override
    public int hashCode() {
        return localConversationId == null ? 0 : localConversationId.hashCode();
    }
}
