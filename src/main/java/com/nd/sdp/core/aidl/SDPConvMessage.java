/*
 * Parcelable implementation of IConvMessage for one history message. Its public fields are filled
 * directly by the producer and flattened by writeToParcel. CREATOR rebuilds the object through the
 * Parcel constructor, which must read the fields in the same order.
 */
package com.nd.sdp.core.aidl;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A conversation history message as the core service hands it to the IM SDK (key MSGES).
 */
public class SDPConvMessage implements IConvMessage, Parcelable {
    /**
     * String fields start empty and numeric fields at 0 until the producer assigns them.
     */
    public String conversationId = "";
    public long msgId;
    public String senderUri = "";
    public String content = "";
    public long time;
    public long msgSeq;
    public boolean recall;
    public int platformType;

    public SDPConvMessage() {
    }

    /**
     * Reads conversation id, msgId, sender, content, time, msgSeq, recall and platform type in
     * that order, matching writeToParcel; changing the order on one side shifts every later field.
     */
    protected SDPConvMessage(Parcel in) {
        conversationId = in.readString();
        msgId = in.readLong();
        senderUri = in.readString();
        content = in.readString();
        time = in.readLong();
        msgSeq = in.readLong();
        recall = in.readInt() == 1;
        platformType = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(conversationId);
        dest.writeLong(msgId);
        dest.writeString(senderUri);
        dest.writeString(content);
        dest.writeLong(time);
        dest.writeLong(msgSeq);
        // recall is written as 1 or 0, and the constructor turns only 1 back into true.
        dest.writeInt(recall ? 1 : 0);
        dest.writeInt(platformType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SDPConvMessage> CREATOR = new Creator<SDPConvMessage>() {
        @Override
        public SDPConvMessage createFromParcel(Parcel in) {
            return new SDPConvMessage(in);
        }

        @Override
        public SDPConvMessage[] newArray(int size) {
            return new SDPConvMessage[size];
        }
    };

    @Override
    public String getConversationId() {
        return conversationId;
    }

    @Override
    public long getMsgId() {
        return msgId;
    }

    @Override
    public String getSenderUri() {
        return senderUri;
    }

    @Override
    public String getContent() {
        return content;
    }

    @Override
    public long getTime() {
        return time;
    }

    @Override
    public long getMsgSeq() {
        return msgSeq;
    }

    @Override
    public boolean isRecall() {
        return recall;
    }

    @Override
    public int getPlatformType() {
        return platformType;
    }
}
