/*
 * Holds one found file, with the group, selection, collection and playback fields the lists keep
 * on it. It can pass through a Parcel: writeToParcel and the Parcel constructor must handle the
 * same fields in the same order. isImage, isVideo, isRecording and isDocument each sort the file
 * by the end of its path. clone gives a field-by-field copy.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Locale;

/**
 * A file found by the app-special (WhatsApp...) cleaner and the download cleaner, with the group,
 * selection and playback state the lists keep on it.
 */
public class Media implements Parcelable, Cloneable {
    public String path;
    public String name;
    public long size;
    public int type;
    public long lastModified;
    /**
     * Set from lastModified by the five-argument constructor.
     */
    public long time;
    public int timeType;
    public String folderPath;
    public String folderName;
    public String groupKey;
    public String groupLabel;
    public int groupId;
    public String appName;
    public String pkgName;
    /**
     * pkgName and packageName are separate fields, and both are parceled.
     */
    public String packageName;
    public String originalPath;
    public String thumbnailPath;
    public String scanDir;
    public long createTime;
    public long modifyTime;
    public long duration;
    public int playState;
    public String primaryInfo;
    public String secondaryInfo;
    public String tertiaryInfo;
    public boolean checked;
    public boolean selected;
    public boolean collected;
    public boolean isCollected;
    public boolean backedUp;
    /**
     * Not written to a Parcel, so an unparceled copy has it false.
     */
    public boolean removed;

    public Media() {
    }

    /**
     * lastModified is copied into time, createTime and modifyTime, so they all start equal.
     */
    public Media(String path, String name, long lastModified, long size, int type) {
        this.path = path;
        this.name = name;
        this.lastModified = lastModified;
        this.time = lastModified;
        this.createTime = lastModified;
        this.modifyTime = lastModified;
        this.size = size;
        this.type = type;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; adding or moving a field on one
     * side without the other shifts every field after it.
     */
    protected Media(Parcel in) {
        path = in.readString();
        name = in.readString();
        size = in.readLong();
        type = in.readInt();
        lastModified = in.readLong();
        time = in.readLong();
        timeType = in.readInt();
        folderPath = in.readString();
        folderName = in.readString();
        groupKey = in.readString();
        groupLabel = in.readString();
        groupId = in.readInt();
        appName = in.readString();
        pkgName = in.readString();
        packageName = in.readString();
        originalPath = in.readString();
        thumbnailPath = in.readString();
        scanDir = in.readString();
        createTime = in.readLong();
        modifyTime = in.readLong();
        duration = in.readLong();
        playState = in.readInt();
        primaryInfo = in.readString();
        secondaryInfo = in.readString();
        tertiaryInfo = in.readString();
        // The length must be 5, the length written; readBooleanArray throws when the lengths
        // differ.
        boolean[] flags = new boolean[5];
        in.readBooleanArray(flags);
        checked = flags[0];
        selected = flags[1];
        collected = flags[2];
        isCollected = flags[3];
        backedUp = flags[4];
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeString(name);
        dest.writeLong(size);
        dest.writeInt(type);
        dest.writeLong(lastModified);
        dest.writeLong(time);
        dest.writeInt(timeType);
        dest.writeString(folderPath);
        dest.writeString(folderName);
        dest.writeString(groupKey);
        dest.writeString(groupLabel);
        dest.writeInt(groupId);
        dest.writeString(appName);
        dest.writeString(pkgName);
        dest.writeString(packageName);
        dest.writeString(originalPath);
        dest.writeString(thumbnailPath);
        dest.writeString(scanDir);
        dest.writeLong(createTime);
        dest.writeLong(modifyTime);
        dest.writeLong(duration);
        dest.writeInt(playState);
        dest.writeString(primaryInfo);
        dest.writeString(secondaryInfo);
        dest.writeString(tertiaryInfo);
        // The five flags go in this order, matching the indexes read back in the Parcel
        // constructor.
        dest.writeBooleanArray(new boolean[]{checked, selected, collected, isCollected, backedUp});
    }

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written.
        return 0;
    }

    public static final Creator<Media> CREATOR = new Creator<Media>() {
        @Override
        public Media createFromParcel(Parcel in) {
            return new Media(in);
        }

        @Override
        public Media[] newArray(int size) {
            return new Media[size];
        }
    };

    private boolean hasExtension(String... extensions) {
        if (path == null) {
            return false;
        }
        // Locale.US keeps the lowercasing the same on every device locale, so "IMG.JPG" matches
        // ".jpg".
        String lower = path.toLowerCase(Locale.US);
        for (String ext : extensions) {
            if (lower.endsWith(ext)) {
                return true;
            }
        }
        // A null path, or one with none of the given endings, gives false.
        return false;
    }

    public boolean isImage() {
        return hasExtension(".jpg", ".jpeg", ".png", ".gif", ".webp", ".bmp", ".heic");
    }

    public boolean isVideo() {
        // Each category is checked on its own; a path that matches no list returns false from all
        // four methods.
        return hasExtension(".mp4", ".3gp", ".mkv", ".avi", ".mov", ".webm");
    }

    public boolean isRecording() {
        return hasExtension(".opus", ".amr", ".m4a", ".aac", ".mp3", ".ogg", ".wav");
    }

    public boolean isDocument() {
        return hasExtension(".pdf", ".doc", ".docx", ".xls", ".xlsx", ".ppt", ".pptx", ".txt", ".zip", ".rar", ".apk");
    }

    @Override
    public Object clone() {
        try {
            // Object.clone copies each field as is, so the copy shares the same String objects.
            return super.clone();
        } catch (CloneNotSupportedException e) {
            // Cannot happen while the class implements Cloneable.
            throw new AssertionError(e);
        }
    }
}
