/*
 * Parcelable implementation of IArriveMessage, made of public fields that the sending side fills
 * in directly. writeToParcel flattens those fields in a fixed order, and the Parcel constructor
 * reads them back in the same order when CREATOR rebuilds the object. The getters only return the
 * fields, and toString gives a short form for logs.
 */
package com.nd.sdp.core.aidl;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An inbox message as the core service hands it to the IM SDK (keys MSG and MSGES).
 */
public class SDPArriveMessage implements IArriveMessage, Parcelable {
    /**
     * Fields are public and have no setters, so the producer assigns them directly; string fields
     * start empty and numbers at 0.
     */
    public long ownerUid;
    public String content = "";
    public String senderUri = "";
    public long msgId;
    public long time;
    public long inboxMsgId;
    public String conversationId = "";
    public boolean read;
    public int convType;
    public boolean recall;
    public int platformType;
    public long msgSeq;

    public SDPArriveMessage() {
    }

    /**
     * Mirrors writeToParcel field for field; the two booleans travel as ints, and only 1 reads
     * back as true.
     */
    protected SDPArriveMessage(Parcel in) {
        ownerUid = in.readLong();
        content = in.readString();
        senderUri = in.readString();
        msgId = in.readLong();
        time = in.readLong();
        inboxMsgId = in.readLong();
        conversationId = in.readString();
        read = in.readInt() == 1;
        convType = in.readInt();
        recall = in.readInt() == 1;
        platformType = in.readInt();
        msgSeq = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(ownerUid);
        dest.writeString(content);
        dest.writeString(senderUri);
        dest.writeLong(msgId);
        dest.writeLong(time);
        dest.writeLong(inboxMsgId);
        dest.writeString(conversationId);
        // Booleans are written as 1 or 0 because the constructor decodes them with == 1.
        dest.writeInt(read ? 1 : 0);
        dest.writeInt(convType);
        dest.writeInt(recall ? 1 : 0);
        dest.writeInt(platformType);
        dest.writeLong(msgSeq);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SDPArriveMessage> CREATOR = new Creator<SDPArriveMessage>() {
        @Override
        public SDPArriveMessage createFromParcel(Parcel in) {
            return new SDPArriveMessage(in);
        }

        @Override
        public SDPArriveMessage[] newArray(int size) {
            return new SDPArriveMessage[size];
        }
    };

    @Override
    public long getOwnerUid() {
        return ownerUid;
    }

    @Override
    public String getContent() {
        return content;
    }

    @Override
    public String getSenderUri() {
        return senderUri;
    }

    @Override
    public long getMsgId() {
        return msgId;
    }

    @Override
    public long getTime() {
        return time;
    }

    @Override
    public long getInboxMsgId() {
        return inboxMsgId;
    }

    @Override
    public String getConversationId() {
        return conversationId;
    }

    @Override
    public boolean isRead() {
        return read;
    }

    @Override
    public int getConvType() {
        return convType;
    }

    @Override
    public boolean isRecall() {
        return recall;
    }

    @Override
    public int getPlatformType() {
        return platformType;
    }

    @Override
    public long getMsgSeq() {
        return msgSeq;
    }

    @Override
    public String toString() {
        // Leaves out the content, owner and flags; for inbox 5, conversation c1, msgId 9 and
        // sender u1 it gives SDPArriveMessage{inbox=5, conv=c1, msgId=9, sender=u1}.
        return "SDPArriveMessage{inbox=" + inboxMsgId + ", conv=" + conversationId + ", msgId=" + msgId
                + ", sender=" + senderUri + "}";
    }
}
