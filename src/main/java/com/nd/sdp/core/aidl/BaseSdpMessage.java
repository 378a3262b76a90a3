/*
 * Copies an IMessage into a Parcelable object so it can cross a process boundary and be rebuilt on
 * the other side. The copy constructor takes a snapshot of any IMessage, and writeToParcel
 * flattens the fields in a fixed order. CREATOR rebuilds the object through the Parcel
 * constructor, which reads the fields back in that same order. The setters let the receiving side
 * fill in values such as the server message id, while setResendAndSave only changes the resend
 * field here.
 */
package com.nd.sdp.core.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import com.nd.sdp.core.IMTransportOperationType;

/**
 * The carrier copy of a message that travels between the IM SDK and the core service (key MSG).
 * The SDK finds its original message again by the local id.
 */
public class BaseSdpMessage implements IMessage, Parcelable {
    /**
     * String fields start as empty strings, so a message built with the no-argument constructor
     * returns empty text rather than null until a setter or the copy constructor changes them.
     */
    private String localMsgId = "";
    private String conversationId = "";
    private long msgId;
    private long time;
    private long inboxMsgId;
    private int seq;
    private long msgSeq;
    private int qosFlag;
    /**
     * Defaults to true; the copy and Parcel constructors overwrite it with the source's value.
     */
    private boolean needFeedback = true;
    private String contentType = "";
    private String contentEncoding = "";
    private String sendContent = "";
    private int resend;
    /**
     * Starts as SendNormalMessage so writeToParcel has an ordinal to write even for a message
     * built with the no-argument constructor.
     */
    private IMTransportOperationType transportType = IMTransportOperationType.SendNormalMessage;

    public BaseSdpMessage() {
    }

    /**
     * Copies every field of the message.
     */
    public BaseSdpMessage(IMessage msg) {
        // Snapshot of the source's values at this moment; a later change on the source, such as a
        // new msgId, does not reach this copy.
        localMsgId = msg.getLocalMsgID();
        conversationId = msg.getConversationId();
        msgId = msg.getMsgId();
        time = msg.getTime();
        inboxMsgId = msg.getInboxMsgId();
        seq = msg.getSeq();
        msgSeq = msg.getMsgSeq();
        qosFlag = msg.getQosFlag();
        needFeedback = msg.isNeedFeedback();
        contentType = msg.getContentType();
        contentEncoding = msg.getContentEncoding();
        sendContent = msg.getSendContent();
        resend = msg.getResend();
        // A null transport type from the source is not copied, so the field keeps
        // SendNormalMessage and ordinal() in writeToParcel has a constant to work on.
        if (msg.getTransportType() != null) {
            transportType = msg.getTransportType();
        }
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; adding, removing or
     * reordering a field on one side without the other shifts every later value.
     */
    protected BaseSdpMessage(Parcel in) {
        localMsgId = in.readString();
        conversationId = in.readString();
        msgId = in.readLong();
        time = in.readLong();
        inboxMsgId = in.readLong();
        seq = in.readInt();
        msgSeq = in.readLong();
        qosFlag = in.readInt();
        // The boolean travels as an int, and only 1 reads back as true.
        needFeedback = in.readInt() == 1;
        contentType = in.readString();
        contentEncoding = in.readString();
        sendContent = in.readString();
        resend = in.readInt();
        // The enum travels as its ordinal, so both sides must share the same constant order; a
        // written 0 reads back as SendNormalMessage, while an index with no constant throws
        // ArrayIndexOutOfBoundsException.
        transportType = IMTransportOperationType.values()[in.readInt()];
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(localMsgId);
        dest.writeString(conversationId);
        dest.writeLong(msgId);
        dest.writeLong(time);
        dest.writeLong(inboxMsgId);
        dest.writeInt(seq);
        dest.writeLong(msgSeq);
        dest.writeInt(qosFlag);
        dest.writeInt(needFeedback ? 1 : 0);
        dest.writeString(contentType);
        dest.writeString(contentEncoding);
        dest.writeString(sendContent);
        dest.writeInt(resend);
        dest.writeInt(transportType.ordinal());
    }

    @Override
    public int describeContents() {
        // 0 because no field holds a file descriptor.
        return 0;
    }

    /**
     * Android looks up this static field to rebuild the object from a Parcel and to create typed
     * arrays of it.
     */
    public static final Creator<BaseSdpMessage> CREATOR = new Creator<BaseSdpMessage>() {
        @Override
        public BaseSdpMessage createFromParcel(Parcel in) {
            return new BaseSdpMessage(in);
        }

        @Override
        public BaseSdpMessage[] newArray(int size) {
            return new BaseSdpMessage[size];
        }
    };

    @Override
    public String getLocalMsgID() {
        return localMsgId;
    }

    public void setLocalMsgID(String localMsgId) {
        this.localMsgId = localMsgId;
    }

    @Override
    public String getConversationId() {
        return conversationId;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    @Override
    public long getMsgId() {
        return msgId;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    @Override
    public long getTime() {
        return time;
    }

    @Override
    public long getInboxMsgId() {
        return inboxMsgId;
    }

    public void setInboxMsgId(long inboxMsgId) {
        this.inboxMsgId = inboxMsgId;
    }

    @Override
    public int getSeq() {
        return seq;
    }

    @Override
    public long getMsgSeq() {
        return msgSeq;
    }

    @Override
    public int getQosFlag() {
        return qosFlag;
    }

    @Override
    public boolean isNeedFeedback() {
        return needFeedback;
    }

    @Override
    public String getContentType() {
        return contentType;
    }

    @Override
    public String getContentEncoding() {
        return contentEncoding;
    }

    @Override
    public String getSendContent() {
        return sendContent;
    }

    public void setSendContent(String sendContent) {
        this.sendContent = sendContent;
    }

    @Override
    public int getResend() {
        return resend;
    }

    /**
     * The carrier keeps the mark only; the SDK saves its own message.
     */
    @Override
    public void setResendAndSave(int nResend) {
        resend = nResend;
    }

    @Override
    public IMTransportOperationType getTransportType() {
        return transportType;
    }
}
