package com.torteren.cleaner.phonebooster.master.cleaner.ui.special.collection;

import com.torteren.cleaner.phonebooster.master.cleaner.bean.Media;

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

    /** A new scan starts from nothing collected. */
    public void reset() {
        clear();
    }

    /** The scan screen is left: what it collected is forgotten. */
    public void stopCollect() {
        clear();
    }
}
