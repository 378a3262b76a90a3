/*
 * Queued action that writes the message through MessageDao.updateMessage with the field values it
 * holds when the executor reaches it, not when the action is built.
 */
package nd.sdp.android.im.core.im.dbAction.actions;

import nd.sdp.android.im.core.im.dbAction.DbAction;
import nd.sdp.android.im.core.im.messageImpl.SDPMessageImpl;
import nd.sdp.android.im.core.orm.dao.MessageDao;

public class UpdateMessageAction implements DbAction {

    private final SDPMessageImpl mMessage;

    public UpdateMessageAction(SDPMessageImpl message) {
        mMessage = message;
    }

    @Override
    public void execute() {
        MessageDao.updateMessage(mMessage);
    }
}
