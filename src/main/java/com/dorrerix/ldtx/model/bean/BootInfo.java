/*
 * Adds display data to a Boot record: a photo, a name, an attention flag, group text and a sort
 * key. It can be passed between Android components through a Parcel. writeToParcel and CREATOR
 * must handle the same fields in the same order, so a new field has to go in at the same position
 * in both.
 */
package com.dorrerix.ldtx.model.bean;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import com.dorrerix.ldtx.network.bean.Boot;

public class BootInfo extends Boot implements Parcelable {
    public Bitmap photo;
    // 同一号码关注为 true 否则为 false
    public boolean isAttentioned;

    // 组信息
    public String groupInfo;
    // 排序时间戳
    public String sortTime;

    public long id;

    public String name;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(phone);
        dest.writeString(calltime);
        dest.writeString(stime);
        dest.writeString(anid);
        dest.writeString(audiofile);
        dest.writeString(area);
        dest.writeString(name);
        // The bitmap is nested as a Parcelable and read back with Bitmap's class loader; a null
        // photo comes back as null.
        dest.writeParcelable(photo, flags);
        // The boolean travels as 1 or 0 and is restored by comparing with 1.
        dest.writeInt(isAttentioned ? 1 : 0);
        dest.writeString(groupInfo);
        dest.writeString(sortTime);
        dest.writeLong(id);
    }

    /**
     * Rebuilds an instance by reading the values back in exactly the order writeToParcel wrote
     * them.
     */
    public static final Creator<BootInfo> CREATOR = new Creator<BootInfo>() {

        @Override
        public BootInfo[] newArray(int size) {
            return new BootInfo[size];
        }

        @Override
        public BootInfo createFromParcel(Parcel source) {
            BootInfo info = new BootInfo();
            info.phone = source.readString();
            info.calltime = source.readString();
            info.stime = source.readString();
            info.anid = source.readString();
            info.audiofile = source.readString();
            info.area = source.readString();
            info.name = source.readString();
            info.photo = source.readParcelable(Bitmap.class.getClassLoader());
            info.isAttentioned = source.readInt() == 1;
            info.groupInfo = source.readString();
            info.sortTime = source.readString();
            info.id = source.readLong();
            return info;
        }
    };
}
