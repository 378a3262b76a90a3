/*
 * Handles login success in two steps. It sets the server clock from the bundle, then asks the core
 * operator for one page of inbox messages, starting from the highest inbox id recorded by the
 * message-completion manager.
 */
package nd.sdp.android.im.core.crossprocess.processor.notification;

import android.content.Context;
import android.os.Bundle;

import com.nd.sdp.im.transportlayer.crossprocess.BundleFieldConst;

import nd.sdp.android.im.core.crossprocess.processor.BaseNotificationProcessor;
import nd.sdp.android.im.core.im.imCore.codec.ServerTimeManager;
import nd.sdp.android.im.core.im.imCore.messageComplete.MessageCompleteManager;
import nd.sdp.android.im.sdk._IMManager;

/**
 * LoginSuccess (20026)：校准服务器时间（SERVER_TIME），拉取上次处理之后的离线消息
 */
public class ForceLogoutNotificationProcessor extends BaseNotificationProcessor {

    /**
     * Number of inbox messages requested per fetch.
     */
    public static final int INBOX_PAGE = 100;

    public ForceLogoutNotificationProcessor(Context pContext, int pCode) {
        super(pContext, pCode);
    }

    @Override
    public void procNotification(Bundle bundle) {
        // getLong yields 0 when SERVER_TIME is absent, and that 0 is stored as the server time.
        ServerTimeManager.getInstance().setServerTime(bundle.getLong(BundleFieldConst.SERVER_TIME));
        _IMManager.instance.getCoreOperator().getInboxMessages(MessageCompleteManager.INSTANCE.getMaxInboxId(), INBOX_PAGE);
    }
}
