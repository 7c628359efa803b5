package com.torteren.cleaner.phonebooster.master.cleaner.bean;

import java.io.Serializable;

/**
 * Where a media file was exported or restored to: its name and its current path.
 */
public class MediaSaveInfo implements Serializable {
    public String name;
    public String currPath;

    public static MediaSaveInfo convertMedia(Media media, String path) {
        MediaSaveInfo info = new MediaSaveInfo();
        info.name = media.name;
        info.currPath = path;
        return info;
    }
}
