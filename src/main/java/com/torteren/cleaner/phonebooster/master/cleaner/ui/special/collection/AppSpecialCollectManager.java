package com.torteren.cleaner.phonebooster.master.cleaner.ui.special.collection;

import com.pelrivik.android.base.RxBus;
import com.torteren.cleaner.phonebooster.master.cleaner.bean.Media;
import com.torteren.cleaner.phonebooster.master.cleaner.command.AppSpecialCollectFileScanFinishCommand;
import com.torteren.cleaner.phonebooster.master.cleaner.constants.Constants;
import com.torteren.cleaner.phonebooster.master.cleaner.utils.CleanUtils;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Paths of the media already collected (backed up or exported) during this run, so that scans can
 * flag them as collected.
 */
public class AppSpecialCollectManager {
    private static final AppSpecialCollectManager INSTANCE = new AppSpecialCollectManager();

    private final Set<String> collectedPaths = Collections.synchronizedSet(new HashSet<>());

    public static AppSpecialCollectManager getInstance() {
        return INSTANCE;
    }

    public boolean isCollected(Media media) {
        return media != null && collectedPaths.contains(media.path);
    }

    public void addMediaList(List<Media> list) {
        for (Media media : list) {
            collectedPaths.add(media.path);
        }
    }

    public void clear() {
        collectedPaths.clear();
    }

    /**
     * A new scan starts from nothing collected: the copies kept under the app's folder are read
     * again (each names its original at its end, see CleanUtils.readMarkerInfo), then
     * AppSpecialCollectFileScanFinishCommand tells the waiting scans to start.
     */
    public void reset() {
        clear();
        new Thread(() -> {
            readCollected(new File(Constants.APP_SPECIAL_DIR));
            RxBus.getInstance().post(new AppSpecialCollectFileScanFinishCommand());
        }).start();
    }

    private void readCollected(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                readCollected(file);
                continue;
            }
            try {
                String original = CleanUtils.readMarkerInfo(file)[0];
                if (original != null) {
                    collectedPaths.add(original);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /** The scan screen is left: what it collected is forgotten. */
    public void stopCollect() {
        clear();
    }
}
