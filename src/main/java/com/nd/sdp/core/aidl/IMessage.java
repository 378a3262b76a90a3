package com.nd.sdp.core.aidl;

import com.nd.sdp.core.IMTransportOperationType;

/**
 * A conversation message as the transport layer sees it. The IM SDK's messages implement it, and
 * BaseSdpMessage carries a copy of one across to the core service and back.
 */
public interface IMessage {

    String getLocalMsgID();

    String getConversationId();

    long getMsgId();

    long getTime();

    long getInboxMsgId();

    int getSeq();

    long getMsgSeq();

    int getQosFlag();

    boolean isNeedFeedback();

    String getContentType();

    String getContentEncoding();

    /**
     * The text that goes on the wire.
     */
    String getSendContent();

    int getResend();

    /**
     * Marks the message as resent (1) and stores that.
     */
    void setResendAndSave(int nResend);

    IMTransportOperationType getTransportType();
}
