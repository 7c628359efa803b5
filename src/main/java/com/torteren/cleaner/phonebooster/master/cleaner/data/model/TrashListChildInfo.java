/*
 * Parcelable trash entry holding a size, icon bytes, a type, a selection flag, a unique id and a
 * list of Media, so it can be written to and rebuilt from a Parcel. Its identity is the uniqueId:
 * equals and hashCode both use only that field. As a result, sets and list lookups treat entries
 * with the same id as one, whatever their other fields hold.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.torteren.cleaner.phonebooster.master.cleaner.bean.Media;

import java.util.List;

public class TrashListChildInfo implements Parcelable {
    public long totalSize;
    public byte[] icon;
    public int type;
    public boolean isSelect = false;
    public String uniqueId;


    public List<Media> fileList;

    public TrashListChildInfo() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Adding or reordering a field in
     * one method needs the same change in the other, or every later field is misread.
     */
    protected TrashListChildInfo(Parcel in) {
        totalSize = in.readLong();
        icon = in.createByteArray();
        type = in.readInt();
        isSelect = in.readByte() != 0;
        uniqueId = in.readString();
        fileList = in.createTypedArrayList(Media.CREATOR);
    }

    public static final Creator<TrashListChildInfo> CREATOR = new Creator<TrashListChildInfo>() {
        @Override
        public TrashListChildInfo createFromParcel(Parcel in) {
            return new TrashListChildInfo(in);
        }

        @Override
        public TrashListChildInfo[] newArray(int size) {
            return new TrashListChildInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(totalSize);
        dest.writeByteArray(icon);
        dest.writeInt(type);
        // The boolean goes out as a single byte, 1 for true and 0 for false, which matches the !=
        // 0 test on the read side.
        dest.writeByte((byte) (isSelect ? 1 : 0));
        dest.writeString(uniqueId);
        dest.writeTypedList(fileList);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof TrashListChildInfo) {
            if (this.uniqueId.equals(((TrashListChildInfo) obj).uniqueId)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        // A null uniqueId hashes to 0, and equal ids give equal hashes, as equals requires.
        return uniqueId == null ? 0 : uniqueId.hashCode();
    }
}
