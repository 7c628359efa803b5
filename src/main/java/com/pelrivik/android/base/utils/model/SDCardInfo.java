package com.pelrivik.android.base.utils.model;

/**
 * Totals of one storage volume, in bytes.
 */
public class SDCardInfo {

    public long total;
    public long free;
    public long used;
}
