package com.torteren.cleaner.phonebooster.master.cleaner.bean;

import java.util.Comparator;

/**
 * Orders media by time, newest first.
 */
public class MediaTimeComparator implements Comparator<Media> {
    @Override
    public int compare(Media o1, Media o2) {
        return Long.compare(o2.time, o1.time);
    }
}
