/*
 * Carries a conversation id and its last read message id across process boundaries as a
 * Parcelable; writeToParcel and the Parcel constructor must keep the same field order.
 */
package com.nd.sdp.core.aidl;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * How far a conversation is read: the id of its last read message (key CURSORS).
 */
public class ConvReadCursor implements Parcelable {
    /**
     * Public fields let the caller fill the cursor directly; the id starts empty and the message
     * id at 0.
     */
    public String conversationId = "";
    public long lastReadMsgId;

    public ConvReadCursor() {
    }

    protected ConvReadCursor(Parcel in) {
        conversationId = in.readString();
        lastReadMsgId = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(conversationId);
        dest.writeLong(lastReadMsgId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ConvReadCursor> CREATOR = new Creator<ConvReadCursor>() {
        @Override
        public ConvReadCursor createFromParcel(Parcel in) {
            return new ConvReadCursor(in);
        }

        @Override
        public ConvReadCursor[] newArray(int size) {
            return new ConvReadCursor[size];
        }
    };
}
