/*
 * Broadcasts batches of remote history messages to whoever is subscribed at the moment; a
 * PublishSubject keeps no past batches, so a late subscriber misses earlier ones.
 */
package nd.sdp.android.im.core.im.publishSubject;

import nd.sdp.android.im.sdk.im.conversation.Conversation;

import rx.Observable;
import rx.subjects.PublishSubject;

/**
 * 远程历史消息批的结果
 */
public enum GetHistoryMessagePublishSubject {
    INSTANCE;

    private final PublishSubject<Conversation.MessageBatch> mSubject = PublishSubject.create();

    public void onNext(Conversation.MessageBatch batch) {
        mSubject.onNext(batch);
    }

    public Observable<Conversation.MessageBatch> getQueryObservable() {
        return mSubject.asObservable();
    }
}
