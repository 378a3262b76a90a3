package com.nd.sdp.core.aidl;

/**
 * A message that arrived in the signed-in user's inbox.
 */
public interface IArriveMessage {

    /**
     * The uid of the user whose inbox got the message.
     */
    long getOwnerUid();

    String getContent();

    String getSenderUri();

    /**
     * The message's id in its conversation.
     */
    long getMsgId();

    long getTime();

    long getInboxMsgId();

    String getConversationId();

    boolean isRead();

    /**
     * The conversation's entity group type value (the IM SDK's EntityGroupType).
     */
    int getConvType();

    boolean isRecall();

    int getPlatformType();

    long getMsgSeq();
}
