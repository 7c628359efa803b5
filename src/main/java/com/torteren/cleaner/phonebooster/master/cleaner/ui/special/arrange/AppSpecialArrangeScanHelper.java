/*
 * Scans app folders for media and sorts the files into four lists, each with a running byte total.
 * Each non-hidden file with a size above zero is typed by its file category, and files that are
 * already collected are left out. Commands sent later remove entries or change their collected
 * flag and adjust the totals. The presenter reads the lists and totals after a scan and after each
 * command.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.ui.special.arrange;

import android.text.TextUtils;

import com.torteren.cleaner.phonebooster.master.cleaner.bean.Media;
import com.torteren.cleaner.phonebooster.master.cleaner.command.AppSpecialCollectNewFileCommand;
import com.torteren.cleaner.phonebooster.master.cleaner.command.AppSpecialFileCalculateCommand;
import com.torteren.cleaner.phonebooster.master.cleaner.constants.AppSpecialClean;
import com.torteren.cleaner.phonebooster.master.cleaner.constants.Constants;
import com.torteren.cleaner.phonebooster.master.cleaner.receiver.AppInstallReceiver;
import com.torteren.cleaner.phonebooster.master.cleaner.ui.special.collection.AppSpecialCollectManager;
import com.torteren.cleaner.phonebooster.master.cleaner.utils.CleanUnitUtil;
import com.torteren.cleaner.phonebooster.master.cleaner.utils.CleanUtils;
import com.torteren.cleaner.phonebooster.master.cleaner.utils.FileTypeUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AppSpecialArrangeScanHelper {
    // Directories that are skipped while scanning
    private static String[] scanPaths = new String[] { Constants.SDCARD_PATH + "/tencent/MobileQQ/pddata" };
    /**
     * Running byte totals for list1 to list4; addMedia raises them and removeMedia lowers them.
     */
    private long size1, size2, size3, size4;
    private ArrayList<Media> list1 = new ArrayList<>();
    private ArrayList<Media> list2 = new ArrayList<>();
    private ArrayList<Media> list3 = new ArrayList<>();
    private ArrayList<Media> list4 = new ArrayList<>();

    /**
     * Category 8 becomes type 1, 9 becomes 2 and 10 becomes 4. Every other category becomes type
     * 3, so this always returns a value from 1 to 4.
     */
    private int getMediaType(File file) {
        int category = FileTypeUtil.getFileCategory(file.getAbsolutePath());
        if (category == 8) {
            return 1;
        } else if (category == 9) {
            return 2;
        } else if (category == 10) {
            return 4;
        } else {
            return 3;
        }
    }

    /**
     * The size is subtracted whether or not the list held the item. A type outside 1 to 4 changes
     * nothing.
     */
    private void removeMedia(Media media, int type) {
        long size = media.size;
        if (type == 1) {
            list1.remove(media);
            size1 -= size;
        } else if (type == 2) {
            list2.remove(media);
            size2 -= size;
        } else if (type == 3) {
            list3.remove(media);
            size3 -= size;
        } else if (type == 4) {
            list4.remove(media);
            size4 -= size;
        }
    }

    /**
     * Matches each entry against both the path and the originalPath of the given media and sets
     * the flag on every match, not just the first. A type with no list does nothing.
     */
    private void markSelected(Media media, int type, boolean select) {
        List<Media> mediaList = getMediaList(type);
        if (mediaList != null) {
            for (Media media1 : mediaList) {
                if (media1.path.equals(media.path) || media1.path.equals(media.originalPath)) {
                    media1.collected = select;
                }
            }
        }
    }

    /**
     * The collected flag comes from AppSpecialCollectManager, and collected files are kept out of
     * both the lists and the totals.
     */
    private void addMedia(File file, long size, String pkg, String appName) {
        int type = getMediaType(file);
        Media media = new Media(file.getPath(), file.getName(), file.lastModified(), size, type);
        media.collected = AppSpecialCollectManager.getInstance().isCollected(media);
        media.pkgName = pkg;
        media.appName = appName;
        if (media.collected) {
            return;
        }
        if (type == 1) {
            list1.add(media);
            size1 += size;
        } else if (type == 2) {
            list2.add(media);
            size2 += size;
        } else if (type == 3) {
            list3.add(media);
            size3 += size;
        } else if (type == 4) {
            list4.add(media);
            size4 += size;
        }
    }

    /**
     * Walks the tree depth first. A folder that listFiles cannot read returns null and is skipped.
     */
    private void scanDirectory(File dir, String pkg, String appName) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            // Hidden files and folders are ignored
            if (CleanUnitUtil.hasPrefix(file.getName(), ".")) {
                continue;
            }
            if (file.isDirectory()) {
                // The excluded path has to match exactly, and since the walk never enters that
                // folder, its subfolders are skipped as well.
                if (!isExcludedPath(file.getAbsolutePath())) {
                    scanDirectory(file, pkg, appName);
                }
            } else {
                // Files whose reported length is zero are not counted.
                long size = CleanUtils.getInstance().getFileLength(file);
                if (size > 0) {
                    addMedia(file, size, pkg, appName);
                }
            }
        }
    }

    /**
     * Every item is removed using the type of the first item, so the list must not be empty,
     * because get(0) throws on an empty list. The callers check this first.
     */
    private void removeAll(List<Media> list) {
        int type = list.get(0).type;
        for (Media media : list) {
            removeMedia(media, type);
        }
    }

    /**
     * With selected true, the matching entries are flagged and then removed. With false, only
     * their flags are cleared and they stay in the lists.
     */
    private void applySelection(List<Media> list, boolean selected) {
        int type = list.get(0).type;
        for (Media media : list) {
            markSelected(media, type, selected);
        }
        if (selected) {
            removeAll(list);
        }
    }

    private boolean isExcludedPath(String path) {
        if (TextUtils.isEmpty(path)) {
            return true;
        }
        for (String s : scanPaths) {
            if (path.equals(s)) {
                return true;
            }
        }
        return false;
    }

    public void onNewFile(AppSpecialCollectNewFileCommand command) {
        List<Media> mediaList = command.getCollectList();
        if (mediaList != null && !mediaList.isEmpty()) {
            applySelection(mediaList, true);
        }
    }

    /**
     * The single-media removal and the list handling are done independently. A list with command
     * type 3 has its flags cleared and stays, while a list with any other type is removed.
     */
    public void onCalculate(AppSpecialFileCalculateCommand command) {
        Media media = command.media;
        if (media!= null && command.removed) {
            removeMedia(media, media.type);
        }
        if ((!CleanUnitUtil.isListEmpty(command.mediaList)) && (3 != command.type)) {
            removeAll(command.mediaList);
        }
        if ((!CleanUnitUtil.isListEmpty(command.mediaList)) && (3 == command.type)) {
            applySelection(command.mediaList, false);
        }
    }

    public void scanClean(AppSpecialClean clean) {
        String pkg = clean.getPkgName();
        // The app name is looked up once and copied onto every media found under that app's paths.
        String appName = AppInstallReceiver.getAppName(pkg);
        scanPathList(clean.getPaths(), pkg, appName);
    }

    /**
     * A null or empty array, or a path that does not exist, is skipped without error.
     */
    public void scanPathList(String[] pathArray, String pkg, String appName) {
        if (pathArray != null && pathArray.length > 0) {
            for (String pathStr : pathArray) {
                File path = new File(pathStr);
                if (path.exists()) {
                    scanDirectory(path, pkg, appName);
                }
            }
        }
    }

    public long getTotalSize() {
        return size1 + size2 + size3 + size4;
    }

    /**
     * Returns the internal list itself, so callers see every later add and remove.
     */
    public ArrayList<Media> getMediaList(int type) {
        if (type == 1) {
            return list1;
        } else if (type == 2) {
            return list2;
        } else if (type == 3) {
            return list3;
        } else if (type == 4) {
            return list4;
        } else {
            return null;
        }
    }

    public long getSize1() {
        return size1;
    }

    public long getSize2() {
        return size2;
    }

    public long getSize3() {
        return size4;
    }

    public long getSize4() {
        return size3;
    }
}
