/*
 * Describes one large file found on storage, with optional APK details, and orders files ascending
 * by byte size.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.data.model;

public class LargeFileBean implements Comparable<LargeFileBean> {
    public String path;
    public long size;
    public ApkInfo apkInfo;

    public LargeFileBean() {

    }

    @Override
    public int compareTo(LargeFileBean o) {
        if (this.size < o.size) {
            return -1;
        } else if (this.size > o.size) {
            return 1;
        } else {
            return 0;
        }
    }
}
