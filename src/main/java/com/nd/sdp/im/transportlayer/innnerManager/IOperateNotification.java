/*
 * Defines every event the transport layer reports to the client process, and
 * DefaultOperateNotification implements each method by building and sending one notification
 * object. Messages and online info come in as concrete types such as BaseSdpMessage and
 * IMOnlineInfo, which the notifications put into a Bundle with putParcelable.
 */
package com.nd.sdp.im.transportlayer.innnerManager;

import com.nd.sdp.core.aidl.BaseSdpMessage;
import com.nd.sdp.core.aidl.ConvReadCursor;
import com.nd.sdp.core.aidl.IMOnlineInfo;
import com.nd.sdp.core.aidl.SDPArriveMessage;
import com.nd.sdp.core.aidl.SDPConvMessage;

import java.util.ArrayList;

/**
 * 通知Client进程的事件
 *
 */
public interface IOperateNotification {


    /**
     * 发送Token无效的通知
     */
    void onTokenInvalid();


    /**
     * Token时间戳无效
     */
    void onTokenInvalidTimeStamp();

    /**
     * 发送Token过期的通知
     */
    void onTokenExpired();

    /**
     * 发送Token不可用的通知
     */
    void onTokenUnavailable();

    /**
     * 发送IM重启的通知
     */
    void onRestartIM();

    /**
     * 消息到达通知
     *
     * @param msg SDPMessage实例
     */
    void onOneMessageArrived(SDPArriveMessage msg);

    /**
     * 群体消息到达通知
     *
     * @param listMsg
     * @param lMaxinboxId
     * @param nRemainMsgNum
     */
    void onBatchMessageArrived(ArrayList<SDPArriveMessage> listMsg, long lMaxinboxId,
                               int nRemainMsgNum);

    /**
     * 发送消息失败的通知
     *
     * @param msg SDPMessage实例
     */
    void onConversationMessageSendFailed(BaseSdpMessage msg);

    /**
     * 消息被对方关系禁止的通知
     *
     * @param msg SDPMessage实例
     */
    void onConversationMessageSendForbidden(BaseSdpMessage msg);

    /**
     * 发送消息成功的通知
     *
     * @param msg SDPMessage实例
     */
    void onConversationMessageSendSuccess(BaseSdpMessage msg,
                                          long lMsgID, long lMsgTime);

    /**
     * Answers an inbox fetch; the failure counterpart below reports the requested start ID and
     * limit instead of messages.
     */
    void onGetInboxMsgResponse(ArrayList<SDPArriveMessage> listMsg);

    void onGetInboxMsgFailed(long lStartInboxID, int nLimit);

    /**
     * The default implementation sends msg and errMsg together in a single notification.
     */
    void onRecallMessageResponse(BaseSdpMessage msg, String errMsg);

    /**
     * Reports only the message; no error text is passed.
     */
    void onRecallMessageFailed(BaseSdpMessage msg);

    /**
     * 已读游标到达
     *
     * @param cursors
     */
    void onMessageRead(ArrayList<ConvReadCursor> cursors);

    /**
     * 账号在其它终端登录
     */
    void onKickOffByServer();

    /**
     * 登录成功
     */
    void onLoginSuccess(long pointID, long lServerTime);

    /**
     * Result of a user online-info query, sent on as one parcelable.
     */
    void onQueryUserOnlineInfoResponse(IMOnlineInfo info);

    void onGetMaxReadConvMsgIDResponse(String convId, long convMsgId);

    void onGetConvMessageResponse(String strConvID, ArrayList<SDPConvMessage> convMessages);

    /**
     * Echoes the request's conversation ID, message ID and limit so that the failed range can be
     * identified.
     */
    void onGetConvMessageFailed(String pConvID, long pConvMsgID, int pLimit);


    /**
     * Status is passed as a plain int and is not checked here.
     */
    void onConnectionStatusChange(int pStatus);

    void onExceptionHappened(Exception pException);

}
