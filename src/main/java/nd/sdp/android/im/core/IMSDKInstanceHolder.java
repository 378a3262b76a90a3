/*
 * Enum singleton holding shared IM state. The conversation manager is null until set, and it is
 * read and written under the instance lock so that readers see the latest value. The
 * unknown-message pool is created once and never replaced.
 */
package nd.sdp.android.im.core;

import nd.sdp.android.im.core.im.conversation.ConversationManager;
import nd.sdp.android.im.core.im.messagePool.ImMessagePool;

/**
 * 当前用户的会话管理器和未知会话消息池（由 _IMManager 启动时建立）
 */
public enum IMSDKInstanceHolder {
    INSTANCE;

    private ConversationManager mConversationManager;
    private final ImMessagePool mUnknownMessagePool = new ImMessagePool();

    public synchronized ConversationManager getConversationManager() {
        return mConversationManager;
    }

    public synchronized void setConversationManager(ConversationManager manager) {
        mConversationManager = manager;
    }

    public ImMessagePool getUnknownMessagePool() {
        return mUnknownMessagePool;
    }
}
