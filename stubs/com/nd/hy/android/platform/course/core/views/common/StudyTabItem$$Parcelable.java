// Stand-in for the course platform SDK: the Parceler-generated Parcelable of StudyTabItem, written by
// hand (no annotation processor runs), which Parcels.wrap/unwrap look up by this name.
package com.nd.hy.android.platform.course.core.views.common;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.ParcelWrapper;

public class StudyTabItem$$Parcelable implements Parcelable, ParcelWrapper<StudyTabItem> {

    private final StudyTabItem studyTabItem;

    public StudyTabItem$$Parcelable(StudyTabItem studyTabItem) {
        this.studyTabItem = studyTabItem;
    }

    @Override
    public StudyTabItem getParcel() {
        return studyTabItem;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(studyTabItem.id);
        dest.writeInt(studyTabItem.titleResId);
        dest.writeString(studyTabItem.fragmentClassName);
        dest.writeInt(studyTabItem.autoShow ? 1 : 0);
        dest.writeBundle(studyTabItem.arguments);
    }

    public static final Creator<StudyTabItem$$Parcelable> CREATOR = new Creator<StudyTabItem$$Parcelable>() {
        @Override
        public StudyTabItem$$Parcelable createFromParcel(Parcel source) {
            StudyTabItem item = new StudyTabItem();
            item.id = source.readString();
            item.titleResId = source.readInt();
            item.fragmentClassName = source.readString();
            item.autoShow = source.readInt() == 1;
            item.arguments = source.readBundle(StudyTabItem.class.getClassLoader());
            return new StudyTabItem$$Parcelable(item);
        }

        @Override
        public StudyTabItem$$Parcelable[] newArray(int size) {
            return new StudyTabItem$$Parcelable[size];
        }
    };
}
