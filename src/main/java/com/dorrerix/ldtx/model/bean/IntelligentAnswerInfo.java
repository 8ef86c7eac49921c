/*
 * Adds a local id, contact photo, display name and read flag to a NoAnswer record, and makes it
 * Parcelable. The write and read sequences must list the fields in the same order.
 */
package com.dorrerix.ldtx.model.bean;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import com.dorrerix.ldtx.network.bean.NoAnswer;

public class IntelligentAnswerInfo extends NoAnswer implements Parcelable {

    public long id;

    /**
     * 联系人照片
     */
    public Bitmap photo;

    public String displayName;

    public boolean isRead;

    @Override
    public String toString() {
        // Joins the fields with underscores, and null fields print as "null". For example, id 7
        // with no display name starts "7_null_".
        return id + "_" + displayName + "_" + area + "_" + calltype + "_" + calltime + "_" + caller + "_" + anid + "_" + audiofile;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeInt(calltype);
        // The photo is written with flags 0, whatever flags the caller passed.
        dest.writeParcelable(photo, 0);
        dest.writeString(displayName);
        dest.writeString(area);
        dest.writeString(calltime);
        dest.writeString(caller);
        dest.writeString(anid);
        dest.writeString(audiofile);
        // Written as 1 or 0, the same values as IsRead.YES and IsRead.NO.
        dest.writeInt(isRead ? 1 : 0);
    }

    /**
     * Reads the values back in the order writeToParcel wrote them; a missing photo comes back as
     * null.
     */
    public static final Creator<IntelligentAnswerInfo> CREATOR = new Creator<IntelligentAnswerInfo>() {
        @Override
        public IntelligentAnswerInfo[] newArray(int size) {
            return new IntelligentAnswerInfo[size];
        }

        @Override
        public IntelligentAnswerInfo createFromParcel(Parcel source) {
            IntelligentAnswerInfo info = new IntelligentAnswerInfo();
            info.id = source.readLong();
            info.calltype = source.readInt();
            info.photo = source.readParcelable(Bitmap.class.getClassLoader());
            info.displayName = source.readString();
            info.area = source.readString();
            info.calltime = source.readString();
            info.caller = source.readString();
            info.anid = source.readString();
            info.audiofile = source.readString();
            info.isRead = source.readInt() == 1;
            return info;
        }
    };
}
