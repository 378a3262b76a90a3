/*
 * Keeps one conversation's extension objects in memory, keyed by each object's tag, and writes
 * them through ConversationExtDao under the conversation id. Each add or remove is published as an
 * (info, present) pair. The constructor seeds a draft entry in memory only. putExt fills memory
 * without touching storage, addExt also saves and emits, removeExt and clear delete from storage,
 * and observeExt narrows the shared stream to one class. Map access is synchronized on the
 * instance, while storage writes and emissions run outside the lock.
 */
package nd.sdp.android.im.core.im.conversation;

import android.support.v4.util.Pair;

import com.nd.smartcan.core.restful.ClientResourceUtils;
import com.nd.smartcan.core.restful.ResourceException;

import java.util.LinkedHashMap;
import java.util.Map;

import nd.sdp.android.im.sdk.im.conversation.ConversationInfo;

import rx.Observable;
import rx.functions.Func1;
import rx.subjects.PublishSubject;

/**
 * 一个会话的扩展属性（内存中按键保存，写入扩展属性表）；观察者收到（属性, 是否存在）
 */
public class ConversationExtManager {

    private final String mConversationId;
    /**
     * Insertion order is kept, so getExt returns the earliest-added entry when several tags hold
     * instances of the same class; a later put with an equal tag replaces the value but keeps its
     * original position.
     */
    private final Map<String, ConversationInfo> mExts = new LinkedHashMap<>();
    /**
     * A PublishSubject replays nothing, so a subscriber only sees changes emitted after it
     * subscribes.
     */
    private final PublishSubject<Pair<ConversationInfo, Boolean>> mChanges = PublishSubject.create();

    public ConversationExtManager(String conversationId) {
        mConversationId = conversationId;
        // 每个会话都有草稿（空的不算）：聊天界面离开时写入，最近会话显示
        ConversationExt_Draft draft = new ConversationExt_Draft();
        draft.setConversationId(conversationId);
        putExt(draft);
    }

    /**
     * Linear scan using isInstance, so passing a superclass or interface matches any subclass
     * instance; returns null when nothing matches.
     */
    public synchronized ConversationInfo getExt(Class<?> extClass) {
        for (ConversationInfo info : mExts.values()) {
            if (extClass.isInstance(info)) {
                return info;
            }
        }
        return null;
    }

    public synchronized ConversationInfo getExtByKey(String key) {
        return mExts.get(key);
    }

    /**
     * 只放入内存（从表中加载时）
     */
    public synchronized void putExt(ConversationInfo info) {
        if (info != null) {
            // The tag is the key, so a second info with the same tag replaces the first.
            mExts.put(info.getTag(), info);
        }
    }

    /**
     * 放入并保存
     */
    public boolean addExt(ConversationInfo info) {
        if (info == null) {
            return false;
        }
        putExt(info);
        boolean saved = saveExtension(info);
        // The change is emitted whether or not the save succeeded; only the return value tells the
        // caller the outcome.
        mChanges.onNext(new Pair<>(info, true));
        return saved;
    }

    public void removeExt(ConversationInfo info) {
        if (info == null) {
            return;
        }
        synchronized (this) {
            mExts.remove(info.getTag());
        }
        ConversationExtDao.delete(mConversationId, info.getTag());
        mChanges.onNext(new Pair<>(info, false));
    }

    /**
     * Removes every entry, including the draft seeded by the constructor, and, unlike removeExt,
     * emits no change event.
     */
    public void clear() {
        synchronized (this) {
            mExts.clear();
        }
        ConversationExtDao.delete(mConversationId, null);
    }

    public boolean saveExtension(ConversationInfo info) {
        try {
            return ConversationExtDao.save(new ConversationExtEntity(mConversationId, info.getTag(),
                    ClientResourceUtils.turnObjectToJsonParams(info)));
        } catch (ResourceException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * The cast in map only ever sees objects that the filter has already matched with
     * extClass.isInstance.
     */
    @SuppressWarnings("unchecked")
    public <T extends ConversationInfo> Observable<Pair<T, Boolean>> observeExt(final Class<T> extClass) {
        return mChanges.filter(new Func1<Pair<ConversationInfo, Boolean>, Boolean>() {
            @Override
            public Boolean call(Pair<ConversationInfo, Boolean> change) {
                return extClass.isInstance(change.first);
            }
        }).map(new Func1<Pair<ConversationInfo, Boolean>, Pair<T, Boolean>>() {
            @Override
            public Pair<T, Boolean> call(Pair<ConversationInfo, Boolean> change) {
                return new Pair<>((T) change.first, change.second);
            }
        });
    }
}
