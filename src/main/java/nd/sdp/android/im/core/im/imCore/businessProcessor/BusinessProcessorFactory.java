package nd.sdp.android.im.core.im.imCore.businessProcessor;

import org.json.JSONObject;

import nd.sdp.android.im.core.im.MessageDispatcher;
import nd.sdp.android.im.core.im.messageImpl.SystemMessageImpl;
import nd.sdp.android.im.sdk.im.enumConst.SystemNotify;

/**
 * 系统通知处理器：群、好友变动时通知界面刷新，通知本身不进会话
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

    public BusinessProcessor getIMProcessor() {
        return mImProcessor;
    }

    public BusinessProcessor getBusinessProcessor(SystemNotify notify) {
        return notify == null ? null : mRefreshProcessor;
    }
}
