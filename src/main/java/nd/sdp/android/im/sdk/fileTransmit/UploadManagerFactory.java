/*
 * Gives one UploadManager per conversation id, creating it on the first request. Synchronized, so
 * concurrent callers get the same instance; managers stay in the map once made.
 */
package nd.sdp.android.im.sdk.fileTransmit;

import java.util.HashMap;
import java.util.Map;

/**
 * 每个会话一个上传管理器
 */
public enum UploadManagerFactory {
    INSTANCE;

    private final Map<String, UploadManager> mManagers = new HashMap<>();

    public synchronized UploadManager getUploadManager(String conversationId) {
        UploadManager manager = mManagers.get(conversationId);
        if (manager == null) {
            manager = new UploadManager(conversationId);
            mManagers.put(conversationId, manager);
        }
        return manager;
    }
}
