/*
 * Reads byte counters from TrafficStats: total mobile bytes for the device, and received and sent
 * bytes for one uid, where an unsupported counter becomes -1.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.utils;

import android.net.TrafficStats;

public class TrafficInfoUtil {

    /**
     * 当前总流量
     */
    public static long getMobileTotalBytes() {
        long mobileRx = TrafficStats.getMobileRxBytes();
        long mobileTx = TrafficStats.getMobileTxBytes();
        return mobileRx + mobileTx;
    }

    /**
     * 当前应用总流量
     *
     * @param uid uid
     * @return long 下载流量+上传流量
     */
    public static long getUidTotalBytes(int uid) {
        long uidMobileRx = getUidDownloadBytes(uid);
        long uidMobileTx = getUidUploadBytes(uid);
        // Either unsupported half makes the whole total -1 rather than a partial sum; for example
        // rx 2048 and tx 512 give 2560, but rx -1 gives -1.
        if (uidMobileRx == -1 || uidMobileTx == -1) {
            return -1;
        }
        return uidMobileRx + uidMobileTx;
    }

    /**
     * 当前应用下载流量
     *
     * @param uid uid
     * @return long
     */
    public static long getUidDownloadBytes(int uid) {
        long uidMobileRx = TrafficStats.getUidRxBytes(uid);
        // TrafficStats.UNSUPPORTED is itself -1, so callers see the same sentinel either way.
        if (uidMobileRx == TrafficStats.UNSUPPORTED) {
            return -1;
        }
        return uidMobileRx;
    }

    /**
     * 当前应用上传流量
     *
     * @param uid uid
     * @return long
     */
    public static long getUidUploadBytes(int uid) {
        long uidMobileTx = TrafficStats.getUidTxBytes(uid);
        if (uidMobileTx == TrafficStats.UNSUPPORTED) {
            return -1;
        }
        return uidMobileTx;
    }
}
