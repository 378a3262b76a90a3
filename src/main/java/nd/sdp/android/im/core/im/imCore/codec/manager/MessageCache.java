/*
 * Thread-safe store of outgoing messages keyed by local message id, so that a later transport
 * result can be matched back to its message and then removed.
 */
package nd.sdp.android.im.core.im.imCore.codec.manager;

import com.nd.sdp.core.aidl.IMessage;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 已交给传输层、等待结果的消息（按本地消息id）
 */
public class MessageCache {

    private final ConcurrentHashMap<String, IMessage> mMessages = new ConcurrentHashMap<>();

    public void putMessage(IMessage message) {
        // A second put with the same local id replaces the earlier entry; ConcurrentHashMap
        // rejects a null key, so the message must already have a local id.
        mMessages.put(message.getLocalMsgID(), message);
    }

    public IMessage getMessage(String localMsgId) {
        // The null check is needed because ConcurrentHashMap.get throws on a null key.
        return localMsgId == null ? null : mMessages.get(localMsgId);
    }

    public void removeMessage(String localMsgId) {
        if (localMsgId != null) {
            mMessages.remove(localMsgId);
        }
    }
}
