/*
 * Holds the current user's conversations in one in-memory list. The constructor fills it from
 * every ConversationBean row, wrapping each with AbstractConversation.updateExtension and loading
 * its extensions. Lookups scan the list by conversation id, local id, or contact uri with type.
 * createNewConversation reuses a match or else builds, saves and appends a new conversation.
 * getAllRecentConversations filters and sorts a snapshot, which triggerChangeList pushes to
 * observers of observeChangeList; all list access goes through synchronized methods.
 */
package nd.sdp.android.im.core.im.conversation;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import nd.sdp.android.im.core.orm.frame.OrmDbUtils;
import nd.sdp.android.im.core.orm.frame.exception.DbException;
import nd.sdp.android.im.core.orm.frame.sqlite.SqlSelectorBuilder;
import nd.sdp.android.im.sdk.im.conversation.Conversation;
import nd.sdp.android.im.sdk.im.enumConst.EntityGroupType;

import rx.Observable;
import rx.subjects.PublishSubject;

/**
 * 当前用户的会话：启动时从用户库加载，按会话id或联系人uri查找、建立
 */
public class ConversationManager {

    private final List<AbstractConversation> mConversations = new ArrayList<>();
    private final PublishSubject<List<Conversation>> mChangeList = PublishSubject.create();

    public ConversationManager(OrmDbUtils db) {
        try {
            // If the query throws DbException, the error is printed and the manager starts with an
            // empty list.
            List<ConversationBean> beans = db.findAll(SqlSelectorBuilder.from(ConversationBean.class));
            for (ConversationBean bean : beans) {
                AbstractConversation conversation = AbstractConversation.updateExtension(bean);
                conversation.loadExts();
                mConversations.add(conversation);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 按会话id（单聊未取到会话id时为本地会话id）查找
     */
    public synchronized Conversation getConversation(String conversationId) {
        if (TextUtils.isEmpty(conversationId)) {
            return null;
        }
        for (AbstractConversation conversation : mConversations) {
            ConversationBean bean = conversation.getBean();
            // Either id matches, so a lookup succeeds whether the caller holds the server id or
            // the local one; the first match in list order wins.
            if (conversationId.equals(bean.getConversationId()) || conversationId.equals(bean.getLocalConversationId())) {
                return conversation;
            }
        }
        return null;
    }

    public synchronized Conversation getConversationByUri(String uri) {
        return getConversationByUri(uri, null);
    }

    public synchronized Conversation getConversationByUri(String uri, EntityGroupType type) {
        if (TextUtils.isEmpty(uri)) {
            return null;
        }
        for (AbstractConversation conversation : mConversations) {
            ConversationBean bean = conversation.getBean();
            // A null type matches any group type; otherwise the enum's int value must equal the
            // stored one, and the first match in list order wins.
            if (uri.equals(bean.getContactId()) && (type == null || type.getValue() == bean.getEntityGroupType())) {
                return conversation;
            }
        }
        return null;
    }

    public synchronized Conversation createNewConversation(String conversationId, String uri, EntityGroupType type) {
        // With an empty id only the uri and type are searched; with an id only the ids are
        // searched, so a conversation found by uri under another id is not reused.
        Conversation existing = TextUtils.isEmpty(conversationId) ? getConversationByUri(uri, type)
                : getConversation(conversationId);
        if (existing != null) {
            return existing;
        }
        AbstractConversation conversation = AbstractConversation.updateExtension(
                new ConversationBean(TextUtils.isEmpty(conversationId) ? null : conversationId, uri, type.getValue()));
        conversation.loadExts();
        // The save result is not checked, so the conversation is added to memory even when the
        // database write fails.
        ConversationPersister.save(conversation);
        mConversations.add(conversation);
        return conversation;
    }

    public synchronized void addConversation(AbstractConversation conversation) {
        // Membership uses equals, so the same conversation is never listed twice.
        if (!mConversations.contains(conversation)) {
            mConversations.add(conversation);
        }
    }

    /**
     * 单聊取到会话id后，记录已随会话对象更新
     */
    public void updateConversationId(P2PConversation conversation) {
        // Ensures the conversation is listed, then republishes the recent list so observers
        // receive the updated record.
        addConversation(conversation);
        triggerChangeList();
    }

    /**
     * 有消息的会话（或有草稿的），按置顶、时间排序
     */
    public synchronized List<Conversation> getAllRecentConversations() {
        List<Conversation> list = new ArrayList<>();
        for (AbstractConversation conversation : mConversations) {
            // Only conversations with a positive last time are included; Collections.sort then
            // applies the conversations' natural ordering.
            if (conversation.getLastTime() > 0) {
                list.add(conversation);
            }
        }
        Collections.sort(list);
        return list;
    }

    public void triggerChangeList() {
        // Builds a fresh list on each call; the PublishSubject delivers it only to subscribers
        // that are already attached.
        mChangeList.onNext(getAllRecentConversations());
    }

    public Observable<List<Conversation>> observeChangeList() {
        return mChangeList.asObservable();
    }
}
