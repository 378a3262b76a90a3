/*
 * Enum singleton holding three shared handlers, none with fields, and picking one for each notify
 * kind. Invitations and requests get a handler whose process does nothing and whose handle returns
 * true. Every other non-null kind gets one that asks MessageDispatcher to refresh the UI, and
 * getIMProcessor returns one that only logs the raw message.
 */
package nd.sdp.android.im.core.im.imCore.businessProcessor;

import org.json.JSONObject;

import nd.sdp.android.im.core.im.MessageDispatcher;
import nd.sdp.android.im.core.im.messageImpl.SystemMessageImpl;
import nd.sdp.android.im.sdk.im.enumConst.SystemNotify;

/**
 * 系统通知处理器：群、好友变动时通知界面刷新，通知本身不进会话；入群邀请、加好友请求、入群申请进会话，
 * 由用户同意或拒绝
 */
public enum BusinessProcessorFactory {
    instance;

    private final BusinessProcessor mRefreshProcessor = new BusinessProcessor() {
        @Override
        public void process(SystemMessageImpl message) {
            MessageDispatcher.instance.dispatchRefreshUIMessage();
        }

        @Override
        public boolean handle(SystemNotify notify, JSONObject data) {
            return false;
        }
    };

    private final BusinessProcessor mImProcessor = new BusinessProcessor() {
        @Override
        public void process(SystemMessageImpl message) {
            android.util.Log.d("chatLog", "system message:" + message.getRawMessage());
        }

        @Override
        public boolean handle(SystemNotify notify, JSONObject data) {
            return false;
        }
    };

    private final BusinessProcessor mRequestProcessor = new BusinessProcessor() {
        @Override
        public void process(SystemMessageImpl message) {
        }

        @Override
        public boolean handle(SystemNotify notify, JSONObject data) {
            // True means the notification also goes through normal message handling, so these
            // requests reach the conversation.
            return true;
        }
    };

    public BusinessProcessor getIMProcessor() {
        return mImProcessor;
    }

    public BusinessProcessor getBusinessProcessor(SystemNotify notify) {
        if (notify == SystemNotify.GROUP_INVITED || notify == SystemNotify.FRIEND_REQUESTED
                || notify == SystemNotify.GROUP_JOIN_REQUESTED_NTF) {
            return mRequestProcessor;
        }
        // A null notify yields null, so callers must check the result before calling process or
        // handle.
        return notify == null ? null : mRefreshProcessor;
    }
}
