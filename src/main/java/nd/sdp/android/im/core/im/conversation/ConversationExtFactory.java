/*
 * Singleton two-way registry between extension keys and their classes, filled once in the
 * constructor and never changed afterward.
 */
package nd.sdp.android.im.core.im.conversation;

import java.util.LinkedHashMap;
import java.util.Map;

import nd.sdp.android.im.sdk.im.conversation.ConversationInfo;

/**
 * 扩展属性的键与类
 */
public enum ConversationExtFactory {
    INSTANCE;

    /**
     * A LinkedHashMap keeps registration order, so getKey scans keys in that order.
     */
    private final Map<String, Class<? extends ConversationInfo>> mClasses = new LinkedHashMap<>();

    ConversationExtFactory() {
        mClasses.put("DRAFT", ConversationExt_Draft.class);
        mClasses.put("AT", ConversationExt_AtMe.class);
        mClasses.put("UP", ConversationExt_Up.class);
        mClasses.put("NO_DISTURB", ConversationExt_NoDisturb.class);
    }

    /**
     * Returns the registered class, not an instance, or null for an unknown key.
     */
    public Class<? extends ConversationInfo> createConversationExtByKey(String key) {
        return mClasses.get(key);
    }

    public String getKey(Class<?> extClass) {
        for (Map.Entry<String, Class<? extends ConversationInfo>> entry : mClasses.entrySet()) {
            // Identity comparison: a subclass of a registered class finds no match and yields
            // null.
            if (entry.getValue() == extClass) {
                return entry.getKey();
            }
        }
        return null;
    }
}
