/*
 * Buffers received messages per conversation id until their conversation is known, then either
 * hands them back to MessageUtil.dispatchReceivedMessage in arrival order or discards them.
 */
package nd.sdp.android.im.core.im.messagePool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nd.sdp.android.im.core.im.dbutil.MessageUtil;
import nd.sdp.android.im.core.im.messageImpl.SDPMessageImpl;

/**
 * 会话还未知的收到的消息，按会话id暂存，会话确定后再处理
 */
public class ImMessagePool {

    private final Map<String, List<SDPMessageImpl>> mMessages = new HashMap<>();

    public synchronized void addMessage(SDPMessageImpl message) {
        List<SDPMessageImpl> list = mMessages.get(message.getConversationId());
        if (list == null) {
            list = new ArrayList<>();
            mMessages.put(message.getConversationId(), list);
        }
        // A message already in the list, by equals, is not added again, so receiving it twice
        // dispatches it once.
        if (!list.contains(message)) {
            list.add(message);
        }
    }

    /**
     * 重新分发该会话暂存的消息
     */
    public void processMessages(String conversationId) {
        List<SDPMessageImpl> list;
        synchronized (this) {
            // The list is detached under the lock and dispatched outside it, so dispatching never
            // holds the lock and messages added meanwhile start a new list.
            list = mMessages.remove(conversationId);
        }
        if (list != null) {
            for (SDPMessageImpl message : list) {
                MessageUtil.dispatchReceivedMessage(message);
            }
        }
    }

    public synchronized void removeMessages(String conversationId) {
        mMessages.remove(conversationId);
    }
}
