package com.nd.sdp.core.aidl;

/**
 * A message of a conversation's history.
 */
public interface IConvMessage {

    String getConversationId();

    /**
     * The message's id in its conversation.
     */
    long getMsgId();

    String getSenderUri();

    String getContent();

    long getTime();

    long getMsgSeq();

    boolean isRecall();

    int getPlatformType();
}
