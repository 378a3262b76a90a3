/*
 * Group conversation whose id is read straight from its bean. It handles no messages itself, does
 * nothing after a message is saved, and after a recall saves the record and refreshes the
 * conversation list.
 */
package nd.sdp.android.im.core.im.conversation;

import nd.sdp.android.im.core.im.messageImpl.SDPMessageImpl;

/**
 * 群会话：会话id在建立时已知
 */
public class GroupConversation extends AbstractConversation {

    public GroupConversation(ConversationBean bean) {
        super(bean);
    }

    @Override
    public String getConversationId() {
        return bean.getConversationId();
    }

    @Override
    protected boolean handleMessage(SDPMessageImpl message) {
        return false;
    }

    @Override
    protected void onMessageSaved(SDPMessageImpl message) {
    }

    @Override
    protected void updateAfterRecall(SDPMessageImpl message) {
        ConversationUpdater.update(this);
    }
}
