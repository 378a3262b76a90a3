/*
 * Parcelable record of one user's online status and the platforms they are signed in on, with
 * isOnline turning the int status into a boolean.
 */
package com.nd.sdp.core.aidl;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A user's online state as the server reports it (key ONLINE_INFO).
 */
public class IMOnlineInfo implements Parcelable {
    public static final int STATUS_OFFLINE = 0;
    public static final int STATUS_ONLINE = 1;

    public String uid = "";
    /**
     * Starts offline, so a record nobody filled reports isOnline as false.
     */
    public int status = STATUS_OFFLINE;
    /**
     * The platforms the user is signed in on.
     */
    public int[] platformTypes = new int[0];

    public IMOnlineInfo() {
    }

    protected IMOnlineInfo(Parcel in) {
        uid = in.readString();
        status = in.readInt();
        // createIntArray reads the length that writeIntArray wrote and then the values, so the
        // array comes back with its original size.
        platformTypes = in.createIntArray();
    }

    /**
     * Only STATUS_ONLINE counts; any other value, such as 2, gives false.
     */
    public boolean isOnline() {
        return status == STATUS_ONLINE;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uid);
        dest.writeInt(status);
        dest.writeIntArray(platformTypes);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<IMOnlineInfo> CREATOR = new Creator<IMOnlineInfo>() {
        @Override
        public IMOnlineInfo createFromParcel(Parcel in) {
            return new IMOnlineInfo(in);
        }

        @Override
        public IMOnlineInfo[] newArray(int size) {
            return new IMOnlineInfo[size];
        }
    };
}
