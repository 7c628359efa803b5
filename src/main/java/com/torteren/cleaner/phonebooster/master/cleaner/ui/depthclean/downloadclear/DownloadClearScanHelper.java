/*
 * Walks directory trees and sorts each regular file of positive size into one of five numbered
 * buckets, keeping a list and a running byte total for each bucket. scanPaths is the entry point:
 * it recurses through each existing root via scanDirectory, which hands files to addScannedFile,
 * where classifyFile picks the bucket and files already marked as collected are dropped. Results
 * build up across scanPaths calls and are never reset, so a root scanned twice is counted twice.
 * removeMedia keeps the lists and totals in step afterwards, and the getters read one bucket, all
 * buckets, or only buckets 1, 2 and 4.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.ui.depthclean.downloadclear;

import android.text.TextUtils;

import com.torteren.cleaner.phonebooster.master.cleaner.bean.Media;
import com.torteren.cleaner.phonebooster.master.cleaner.constants.Constants;
import com.torteren.cleaner.phonebooster.master.cleaner.ui.special.collection.AppSpecialCollectManager;
import com.torteren.cleaner.phonebooster.master.cleaner.utils.CleanUnitUtil;
import com.torteren.cleaner.phonebooster.master.cleaner.utils.CleanUtils;
import com.torteren.cleaner.phonebooster.master.cleaner.utils.FileTypeUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DownloadClearScanHelper {

    /**
     * Each typeNSize equals the sum of size over typeNMedia; addScannedFile and removeMedia are
     * the only writers, and each updates a list and its total together.
     */
    private long type1Size;
    private long type2Size;
    private long type4Size;
    private long type3Size;
    private long type5Size;

    private List<Media> type1Media = new ArrayList<>();
    private List<Media> type2Media = new ArrayList<>();
    private List<Media> type4Media = new ArrayList<>();
    private List<Media> type3Media = new ArrayList<>();
    private List<Media> type5Media = new ArrayList<>();
    
    /**
     * Compared by exact string equality with a directory's absolute path, so a trailing slash or a
     * different letter case does not match; a matched directory is skipped along with everything
     * below it.
     */
    private static String[] excludedPaths = new String[]{
            Constants.SDCARD_PATH + "/tencent/MobileQQ/pddata"
    };

    /**
     * Bucket 3 is the catch-all: any category other than 8, 9, 10 or 12 lands there.
     */
    private int classifyFile(File file) {
        int category = FileTypeUtil.getFileCategory(file.getAbsolutePath());
        if (category == 8) {
            return 1;
        }
        if (category == 9) {
            return 2;
        }
        if (category == 10) {
            return 4;
        }
        if (category == 12) {
            return 5;
        }
        return 3;
    }

    /**
     * Removes every entry whose path equals m.path, not just the first, and returns their summed
     * size for the caller to subtract; e.g. two entries for one path sized 100 and 50 return 150,
     * and no match returns 0.
     */
    private long removeMatchingMedia(Media m, List<Media> list) {
        Iterator<Media> it = list.iterator();
        long len = 0L;
        while (it.hasNext()) {
            Media media = it.next();
            if (media.path.equals(m.path)) {
                len += media.size;
                it.remove();
            }
        }
        return len;
    }

    private void addScannedFile(File file, long size, String packageName, String scanDir) {
        int type = classifyFile(file);
        Media m = new Media(file.getPath(), file.getName(), file.lastModified(), size, type);
        m.isCollected = AppSpecialCollectManager.getInstance().isCollected(m);
        m.packageName = packageName;
        m.scanDir = scanDir;
        // Collected files are neither listed nor added to any total.
        if (m.isCollected) {
            return;
        }
        // classifyFile returns only 1 to 5, so each call lands in exactly one case.
        switch (type) {
            case 1:
                type1Media.add(m);
                type1Size += size;
                break;
            case 2:
                type2Media.add(m);
                type2Size += size;
                break;
            case 3:
                type3Media.add(m);
                type3Size += size;
                break;
            case 4:
                type4Media.add(m);
                type4Size += size;
                break;
            case 5:
                type5Media.add(m);
                type5Size += size;
                break;
        }
    }

    /**
     * Depth-first recursion; a null from listFiles ends that branch without error.
     */
    private void scanDirectory(File dir, String packageName, String scanDir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            // Entries for which hasPrefix reports a "." prefix are skipped whether they are files
            // or directories, so their subtrees are never entered.
            if (!CleanUnitUtil.hasPrefix(f.getName(), ".")) {
                if (f.isDirectory()) {
                    // Only directories are checked against excludedPaths; a file at an excluded
                    // path would still be added.
                    if (!isExcludedPath(f.getAbsolutePath())) {
                        scanDirectory(f, packageName, scanDir);
                    }
                } else {
                    long size = CleanUtils.getInstance().getFileLength(f);
                    // Files whose length is 0 or less are ignored.
                    if (size > 0L) {
                        addScannedFile(f, size, packageName, scanDir);
                    }
                }
            }
        }
    }
    
    private boolean isExcludedPath(String path) {
        if (TextUtils.isEmpty(path)) {
            return true;
        }
        for (String excludedPath : excludedPaths) {
            if (path.equals(excludedPath)) {
                return true;
            }
        }
        return false;
    }

    public long getTotalSize() {
        return type1Size + type2Size + type4Size + type3Size + type5Size;
    }

    /**
     * Returns the live list, so edits made through it bypass the matching size total; any type
     * outside 1 to 5 gives null.
     */
    public List<Media> getMediaList(int type) {
        if (type == 1) {
            return type1Media;
        }
        if (type == 2) {
            return type2Media;
        }
        if (type == 3) {
            return type3Media;
        }
        if (type == 4) {
            return type4Media;
        }
        if (type == 5) {
            return type5Media;
        }
        return null;
    }

    /**
     * Searches all five buckets regardless of the media's type, and each total drops by exactly
     * the sizes removed from its list.
     */
    public void removeMedia(Media media) {
        type1Size -= removeMatchingMedia(media, type1Media);
        type2Size -= removeMatchingMedia(media, type2Media);
        type4Size -= removeMatchingMedia(media, type4Media);
        type3Size -= removeMatchingMedia(media, type3Media);
        type5Size -= removeMatchingMedia(media, type5Media);
    }

    /**
     * A null or empty array adds nothing, and roots that do not exist are skipped; packageName and
     * scanDir are stamped on every Media found under these roots.
     */
    public void scanPaths(String[] paths, String packageName, String scanDir) {
        if (paths != null && paths.length > 0) {
            for (String path : paths) {
                File dir = new File(path);
                if (dir.exists()) {
                    scanDirectory(dir, packageName, scanDir);
                }
            }
        }
    }

    /**
     * A new list in bucket order 1, 2, 4, 3, 5; changing it leaves the buckets untouched.
     */
    public List<Media> getAllMedia() {
        List<Media> all = new ArrayList<>();
        all.addAll(type1Media);
        all.addAll(type2Media);
        all.addAll(type4Media);
        all.addAll(type3Media);
        all.addAll(type5Media);
        return all;
    }

    /**
     * Leaves out buckets 3 and 5.
     */
    public List<Media> getPrimaryMedia() {
        List<Media> primary = new ArrayList<>();
        primary.addAll(type1Media);
        primary.addAll(type2Media);
        primary.addAll(type4Media);
        return primary;
    }
}
