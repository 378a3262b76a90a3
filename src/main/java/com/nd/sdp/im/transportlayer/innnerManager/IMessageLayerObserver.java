package com.nd.sdp.im.transportlayer.innnerManager;

import com.nd.sdp.core.aidl.ConvReadCursor;
import com.nd.sdp.core.aidl.IArriveMessage;
import com.nd.sdp.core.aidl.IConvMessage;
import com.nd.sdp.core.aidl.IMOnlineInfo;
import com.nd.sdp.core.aidl.IMessage;

import java.util.List;

/**
 * Mirrors the message events of IOperateNotification, but is typed with interfaces (IMessage,
 * List) rather than BaseSdpMessage and ArrayList. Token, restart, connection and exception events
 * have no counterpart here.
 */
public interface IMessageLayerObserver {

    /**
     * 发送消息成功的通知
     *
     * @param msg SDPMessage实例
     */
    void onConversationMessageSendSuccess(IMessage msg,
                                          long lMsgId, long lMsgTime);

    /**
     * 发送消息失败的通知
     *
     * @param msg SDPMessage实例
     */
    void onConversationMessageSendFailed(IMessage msg);

    /**
     * 发送消息被对方关系禁止
     *
     * @param msg SDPMessage实例
     */
    void onConversationMessageSendForbidden(IMessage msg);


    /**
     * 消息被阅读
     *
     * @param cursors
     */
    void onMessageRead(List<ConvReadCursor> cursors);

    /**
     * 账号在其它终端登录
     */
    void onKickOffByServer();

    /**
     * 登录成功
     */
    void onLoginSuccess(long pointId, long serverTime);

    /**
     * 撤回消息通知
     *
     * @param msg：撤回的消息
     * @param errMsg: 错误信息
     */
    void onRecallMessageResponse(IMessage msg, String errMsg);

    /**
     * Failure carries only the message, without the error text passed to onRecallMessageResponse.
     */
    void onRecallMessageFailed(IMessage msg);


    /**
     * 会话已读的最大消息ID
     *
     * @param convId    会话ID
     * @param convMsgId 会话消息ID
     */
    void onGetMaxReadConvMsgIDResponse(String convId, long convMsgId);


    void onQueryUserOnlineInfoResponse(IMOnlineInfo info);

    /**
     * 单个消息到达回调
     *
     * @param msg
     */
    void onOneMessageArrived(IArriveMessage msg);

    /**
     * 群体消息到达通知
     *
     * @param arriveMessageList
     * @param lMaxinboxId
     * @param nRemainMsgNum
     */
    void onBatchMessageArrived(List<IArriveMessage> arriveMessageList,
                               long lMaxinboxId, int nRemainMsgNum);

    /**
     * 会话历史消息消息到达回调
     *
     * @param convId
     * @param convMessages
     */
    void onGetConvMessageResponse(String convId, List<IConvMessage> convMessages);

    /**
     * Receives the failed request's parameters rather than any partial messages.
     */
    void onGetConvMessageFailed(String convId, long pConvMsgID, int pLimit);

    void onGetInboxMsgResponse(List<IArriveMessage> listMsg);

    /**
     * Inbox fetch failures follow the same pattern, with the start ID and limit echoed back.
     */
    void onGetInboxMsgFailed(long lStartInboxID, int nLimit);

}
