package com.torteren.cleaner.phonebooster.master.cleaner.data.model;

/**
 * One junk file of a trash category: its path and its size in bytes.
 */
public class TrashFile {
    public String path;
    public long size;

    public String getPath() {
        return path;
    }

    public long getSize() {
        return size;
    }
}
