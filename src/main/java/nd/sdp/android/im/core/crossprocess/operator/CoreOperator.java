/*
 * Sends IM requests to the transport layer's core service as Intents. Each public method builds a
 * Bundle whose CODE field names the operation, adds that operation's fields and starts
 * CORE_SERVICE with it. Messages that are sent or recalled are first stored in the MessageCache,
 * and isSending checks that cache by local message id.
 */
package nd.sdp.android.im.core.crossprocess.operator;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;

import com.nd.sdp.core.aidl.BaseSdpMessage;
import com.nd.sdp.core.aidl.IMessage;
import com.nd.sdp.im.transportlayer.crossprocess.BundleFieldConst;
import com.nd.sdp.im.transportlayer.crossprocess.operation.OperationCode;

import java.util.ArrayList;

import nd.sdp.android.im.core.im.imCore.codec.manager.MessageCache;
import nd.sdp.android.im.core.im.messageImpl.SDPMessageImpl;

/**
 * 把 SDK 的请求（CODE = OperationCode 的 Bundle）交给传输层的核心服务；结果以通知（com.nd.sdp.im.notify）返回
 */
public class CoreOperator {

    /**
     * 传输层核心服务的类名
     */
    public static final String CORE_SERVICE = "com.nd.sdp.im.transportlayer.crossprocess.CoreService";

    private final Context mContext;
    private final MessageCache mCache;

    public CoreOperator(Context context, MessageCache cache) {
        // The application context is kept so that an Activity passed in is not held for the
        // lifetime of this object.
        mContext = context.getApplicationContext();
        mCache = cache;
    }

    public void startIM(long uid, String serverAddr, int serverPort, String accessToken, String macKey) {
        Bundle bundle = bundle(OperationCode.StartIM);
        bundle.putLong(BundleFieldConst.UID, uid);
        bundle.putString(BundleFieldConst.SERVER_ADDR, serverAddr);
        bundle.putInt(BundleFieldConst.SERVER_PORT, serverPort);
        bundle.putString(BundleFieldConst.ACCESS_TOKEN, accessToken);
        bundle.putString(BundleFieldConst.MAC_KEY, macKey);
        // Both the wall-clock time and the time since boot are sent alongside the token.
        bundle.putLong(BundleFieldConst.TOKEN_CURRENT_TIME, System.currentTimeMillis());
        bundle.putLong(BundleFieldConst.TOKEN_LOGIN_TIME, SystemClock.elapsedRealtime());
        bundle.putString(BundleFieldConst.DEVICE_NAME, Build.MODEL);
        send(bundle);
    }

    public void stopIM() {
        send(bundle(OperationCode.StopIM));
    }

    /**
     * 发送消息；消息留在缓存中，直到传输层返回结果
     */
    public void sendMessage(SDPMessageImpl message) {
        // The message is cached before the Intent goes out, so the cache already holds it when its
        // result arrives.
        mCache.putMessage(message);
        send(messageBundle(OperationCode.SendMessage, message));
    }

    public void recallMessage(IMessage message) {
        mCache.putMessage(message);
        send(messageBundle(OperationCode.RecallMessage, message));
    }

    public void ackMessage(IMessage message) {
        // Unlike send and recall, an ack does not add the message to the cache.
        send(messageBundle(OperationCode.AckMessage, message));
    }

    public void getHistoryMessages(String conversationId, long msgId, int count) {
        Bundle bundle = bundle(OperationCode.GetConvHistoryMsg);
        bundle.putString(BundleFieldConst.CONV_ID, conversationId);
        bundle.putLong(BundleFieldConst.CONV_MSG_ID, msgId);
        bundle.putInt(BundleFieldConst.LIMIT, count);
        send(bundle);
    }

    public void getInboxMessages(long startInboxId, int limit) {
        Bundle bundle = bundle(OperationCode.GetInboxMessage);
        bundle.putLong(BundleFieldConst.START_INBOX_ID, startInboxId);
        bundle.putInt(BundleFieldConst.LIMIT, limit);
        send(bundle);
    }

    public void queryOnlineInfo(ArrayList<String> uids) {
        Bundle bundle = bundle(OperationCode.QueryUserOnlineInfo);
        bundle.putStringArrayList(BundleFieldConst.UIDS, uids);
        send(bundle);
    }

    /**
     * @return 消息是否已交给传输层且还没有结果
     */
    public boolean isSending(SDPMessageImpl message) {
        return mCache.getMessage(message.getLocalMsgID()) != null;
    }

    /**
     * Every request Bundle is created here, so each one carries CODE.
     */
    private static Bundle bundle(int code) {
        Bundle bundle = new Bundle();
        bundle.putInt(BundleFieldConst.CODE, code);
        return bundle;
    }

    private static Bundle messageBundle(int code, IMessage message) {
        Bundle bundle = bundle(code);
        // The message is wrapped in a BaseSdpMessage so that it can travel in the Bundle as a
        // Parcelable.
        bundle.putParcelable(BundleFieldConst.MSG, new BaseSdpMessage(message));
        return bundle;
    }

    private void send(Bundle bundle) {
        // setClassName with a Context resolves CORE_SERVICE in this app's own package, so the
        // service must be declared there.
        Intent intent = new Intent().setClassName(mContext, CORE_SERVICE);
        intent.putExtras(bundle);
        mContext.startService(intent);
    }
}
