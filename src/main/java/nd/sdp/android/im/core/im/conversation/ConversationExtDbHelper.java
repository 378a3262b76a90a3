/*
 * Delegates to the extension DAO, returning the conversation's extension rows, or an empty list on
 * a null id or a database error.
 */
package nd.sdp.android.im.core.im.conversation;

import java.util.List;

/**
 * Same as {@link ConversationExtDao#getExts(String)}.
 */
public final class ConversationExtDbHelper {

    private ConversationExtDbHelper() {
    }

    public static List<ConversationExtEntity> getExtensions(String conversationId) {
        return ConversationExtDao.getExts(conversationId);
    }
}
