/*
 * Queued action that passes the message's conversation id and timestamp to
 * MessageDao.markReadUpTo, with the message's own time serving as the cut-off.
 */
package nd.sdp.android.im.core.im.dbAction.actions;

import nd.sdp.android.im.core.im.dbAction.DbAction;
import nd.sdp.android.im.core.im.messageImpl.SDPMessageImpl;
import nd.sdp.android.im.core.orm.dao.MessageDao;

/**
 * 会话中收到已读消息时，此前的消息都已读
 */
public class ReadMessageAction implements DbAction {

    private final SDPMessageImpl mMessage;

    public ReadMessageAction(SDPMessageImpl message) {
        mMessage = message;
    }

    @Override
    public void execute() {
        MessageDao.markReadUpTo(mMessage.getConversationId(), mMessage.getTime());
    }
}
