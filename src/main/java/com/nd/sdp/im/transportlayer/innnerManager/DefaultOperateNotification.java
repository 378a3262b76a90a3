/*
 * Turns transport-layer events into cross-process notifications: each callback builds a new
 * notification object from its arguments and calls sendNotification at once, keeping no state
 * between calls. For the notification classes shown here, sending writes the payload into a
 * Bundle, attaches it to an Intent and starts a service, so every call is a fire-and-forget
 * service start. The only state is the application context captured at construction. Nothing here
 * queues, merges or removes duplicate events, so firing a callback twice sends two notifications.
 */
package com.nd.sdp.im.transportlayer.innnerManager;

import android.content.Context;

import com.nd.sdp.core.aidl.BaseSdpMessage;
import com.nd.sdp.core.aidl.ConvReadCursor;
import com.nd.sdp.core.aidl.IMOnlineInfo;
import com.nd.sdp.core.aidl.SDPArriveMessage;
import com.nd.sdp.core.aidl.SDPConvMessage;
import com.nd.sdp.im.transportlayer.crossprocess.notification.BatchMessageArrived;
import com.nd.sdp.im.transportlayer.crossprocess.notification.ConnectionStatusChange;
import com.nd.sdp.im.transportlayer.crossprocess.notification.ConversationMessageSendFailed;
import com.nd.sdp.im.transportlayer.crossprocess.notification.ConversationMessageSendForbidden;
import com.nd.sdp.im.transportlayer.crossprocess.notification.ConversationMessageSendSuccess;
import com.nd.sdp.im.transportlayer.crossprocess.notification.ExceptionNotification;
import com.nd.sdp.im.transportlayer.crossprocess.notification.GetConvMessageFailed;
import com.nd.sdp.im.transportlayer.crossprocess.notification.GetConvMessageResponse;
import com.nd.sdp.im.transportlayer.crossprocess.notification.GetInboxMsgFailed;
import com.nd.sdp.im.transportlayer.crossprocess.notification.GetInboxMsgResponse;
import com.nd.sdp.im.transportlayer.crossprocess.notification.GetMaxReadConvMsgIDResponse;
import com.nd.sdp.im.transportlayer.crossprocess.notification.KickOffByServer;
import com.nd.sdp.im.transportlayer.crossprocess.notification.LoginSuccess;
import com.nd.sdp.im.transportlayer.crossprocess.notification.MessageRead;
import com.nd.sdp.im.transportlayer.crossprocess.notification.OneMessageArrived;
import com.nd.sdp.im.transportlayer.crossprocess.notification.QueryUserOnlineInfoResponse;
import com.nd.sdp.im.transportlayer.crossprocess.notification.RecallMessageFailed;
import com.nd.sdp.im.transportlayer.crossprocess.notification.RecallMessageResponse;
import com.nd.sdp.im.transportlayer.crossprocess.notification.RestartIM;
import com.nd.sdp.im.transportlayer.crossprocess.notification.TokenExpired;
import com.nd.sdp.im.transportlayer.crossprocess.notification.TokenInvalid;
import com.nd.sdp.im.transportlayer.crossprocess.notification.TokenInvalidTimeStamp;
import com.nd.sdp.im.transportlayer.crossprocess.notification.TokenUnavailable;

import java.util.ArrayList;

/**
 * 产生交叉进程通知的工厂
 */
public class DefaultOperateNotification implements IOperateNotification {
    /**
     * Holds the application context rather than the one passed in, so an Activity given here is
     * not kept alive by this object.
     */
    private Context mContext = null;

    public DefaultOperateNotification(Context pContext) {
        if (pContext == null) {
            // Fails fast, because getApplicationContext on null would otherwise throw
            // NullPointerException without this message.
            throw new IllegalArgumentException("Context can not be null");
        }
        mContext = pContext.getApplicationContext();
    }
    /**
     * 发送Token无效的通知
     */
    @Override
    public void onTokenInvalid() {
        // The notification takes no arguments; it is created, sent and discarded within this call.
        new TokenInvalid().sendNotification();

    }

    /**
     * 发送Token时间戳无效的通知
     */
    @Override
    public void onTokenInvalidTimeStamp() {
        new TokenInvalidTimeStamp().sendNotification();
    }

    /**
     * 发送Token过期的通知
     */
    @Override
    public void onTokenExpired() {
        new TokenExpired().sendNotification();
    }

    /**
     * 发送Token不可用的通知
     */
    @Override
    public void onTokenUnavailable() {
        new TokenUnavailable().sendNotification();
    }

    /**
     * 发送IM重启的通知
     */
    @Override
    public void onRestartIM() {
        new RestartIM().sendNotification();
    }

    /**
     * 发送消息发送失败的通知
     *
     * @param msg SDPMessage实例
     */
    @Override
    public void onConversationMessageSendFailed(BaseSdpMessage msg) {
        // Failure and forbidden use separate notification types, so receivers can tell a refused
        // send from a failed one.
        new ConversationMessageSendFailed(msg).sendNotification();
    }
    /**
     * 发送消息，被对方关系禁止
     *
     * @param msg SDPMessage实例
     */
    @Override
    public void onConversationMessageSendForbidden(BaseSdpMessage msg) {
        new ConversationMessageSendForbidden(msg).sendNotification();
    }

    /**
     * 发送消息发送成功的通知
     *
     * @param msg SDPMessage实例
     */
    @Override
    public void onConversationMessageSendSuccess(BaseSdpMessage msg,
                                                 long lMsgID, long lMsgTime) {
        // The new message ID and time are passed beside the message; this method does not write
        // them into msg.
        new ConversationMessageSendSuccess(msg, lMsgID, lMsgTime).sendNotification();
    }


    /**
     * 已读游标更新
     *
     * @param listReadCursor
     */
    @Override
    public void onMessageRead(ArrayList<ConvReadCursor> listReadCursor) {
        // The whole cursor list goes into one notification, not one per cursor.
        new MessageRead(listReadCursor).sendNotification();
    }

    /**
     * 账号在其它终端登录
     */
    @Override
    public void onKickOffByServer() {
        new KickOffByServer().sendNotification();
    }

    /**
     * 登录成功
     */
    @Override
    public void onLoginSuccess(long pointID, long lServerTime) {
        // Both values are forwarded unchanged to LoginSuccess.
        new LoginSuccess(pointID, lServerTime).sendNotification();
    }

    @Override
    public void onGetMaxReadConvMsgIDResponse(String convId, long convMsgId) {
        new GetMaxReadConvMsgIDResponse(convId, convMsgId).sendNotification();
    }

    /**
     * 单个消息到达
     *
     * @param msg
     */
    @Override
    public void onOneMessageArrived(SDPArriveMessage msg) {
        new OneMessageArrived(msg).sendNotification();
    }

    /**
     * 批量消息到达
     *
     * @param listMsg
     * @param lMaxInboxId
     * @param nRemainMsgNum
     */
    @Override
    public void onBatchMessageArrived(ArrayList<SDPArriveMessage> listMsg, long lMaxInboxId,
                                      int nRemainMsgNum) {
        // lMaxInboxId and nRemainMsgNum are passed through untouched, and the whole list forms one
        // notification rather than one per message.
        new BatchMessageArrived(listMsg, lMaxInboxId, nRemainMsgNum).sendNotification();
    }

    /**
     * 返回获取到的消息
     *
     * @param listMsg 消息列表
     */
    @Override
    public void onGetInboxMsgResponse(ArrayList<SDPArriveMessage> listMsg) {
        new GetInboxMsgResponse(listMsg).sendNotification();
    }

    @Override
    public void onGetInboxMsgFailed(long lStartInboxID, int nLimit) {
        // Only the request's start ID and limit are sent, so the receiver sees which range failed
        // but gets no error detail.
        new GetInboxMsgFailed(lStartInboxID, nLimit).sendNotification();
    }

    @Override
    public void onRecallMessageResponse(BaseSdpMessage msg, String strErrMsg) {
        // Becomes one service start whose bundle carries msg under "MSG" and strErrMsg under
        // "ERR_MSG", as RecallMessageResponse.sendNotification shows.
        new RecallMessageResponse(msg, strErrMsg).sendNotification();
    }

    @Override
    public void onRecallMessageFailed(BaseSdpMessage msg) {
        // Unlike onRecallMessageResponse, the bundle carries only the message under "MSG", with no
        // error text.
        new RecallMessageFailed(msg).sendNotification();
    }

    @Override
    public void onQueryUserOnlineInfoResponse(IMOnlineInfo info) {
        // The info object is put into the bundle as a parcelable under "ONLINE_INFO".
        new QueryUserOnlineInfoResponse(info).sendNotification();
    }

    @Override
    public void onGetConvMessageResponse(String strConvID, ArrayList<SDPConvMessage> convMessages) {
        new GetConvMessageResponse(strConvID, convMessages).sendNotification();
    }

    @Override
    public void onGetConvMessageFailed(String pConvID, long pConvMsgID, int pLimit) {
        // Carries the conversation ID, starting message ID and limit of the failed history
        // request.
        new GetConvMessageFailed(pConvID, pConvMsgID, pLimit).sendNotification();
    }

    @Override
    public void onConnectionStatusChange(int pStatus) {
        // The status int is forwarded unchanged.
        new ConnectionStatusChange(pStatus).sendNotification();
    }

    @Override
    public void onExceptionHappened(Exception pException) {
        // The exception object itself is handed to ExceptionNotification.
        new ExceptionNotification(pException).sendNotification();
    }
}
