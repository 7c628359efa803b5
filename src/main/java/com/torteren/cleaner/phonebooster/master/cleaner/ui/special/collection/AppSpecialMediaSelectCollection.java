package com.torteren.cleaner.phonebooster.master.cleaner.ui.special.collection;

import android.app.Application;

import com.torteren.cleaner.phonebooster.master.cleaner.bean.Media;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The media chosen on one list page. A group is a time section (type 0 pages: its number, no key) or
 * a folder / group key (other pages: number -1). select/unselect are told the size of the item's
 * group, so the collection knows which groups are fully chosen.
 */
public class AppSpecialMediaSelectCollection {
    private final int type;
    private final LinkedHashMap<String, Media> selected = new LinkedHashMap<>();
    private final Map<String, Integer> groupCounts = new HashMap<>();

    public AppSpecialMediaSelectCollection(Application application, int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    private String keyOf(Media media) {
        return media.groupKey != null ? media.groupKey : media.folderPath;
    }

    private boolean inGroup(Media media, int group, String key) {
        if (key == null) {
            return group < 0 || media.timeType == group || media.type == group;
        }
        return key.equals(keyOf(media)) && (group < 0 || media.timeType == group || media.type == group);
    }

    private String groupId(int group, String key) {
        return group + "|" + key;
    }

    private String groupOf(Media media) {
        return type == 0 ? groupId(media.timeType, null) : groupId(-1, keyOf(media));
    }

    private int selectedCount(String groupId) {
        int count = 0;
        for (Media media : selected.values()) {
            if (groupOf(media).equals(groupId)) {
                count++;
            }
        }
        return count;
    }

    /** Returns true when this media completes its group of groupCount items. */
    public boolean select(Media media, int groupCount) {
        selected.put(media.path, media);
        groupCounts.put(groupOf(media), groupCount);
        return selectedCount(groupOf(media)) >= groupCount;
    }

    public void unselect(Media media, int groupCount) {
        selected.remove(media.path);
        groupCounts.put(groupOf(media), groupCount);
    }

    public void remove(Media media) {
        selected.remove(media.path);
    }

    public void selectGroup(List<Media> list, int group) {
        for (Media media : list) {
            selected.put(media.path, media);
        }
        if (!list.isEmpty()) {
            groupCounts.put(groupOf(list.get(0)), list.size());
        }
    }

    public void unselectGroup(int group, String key) {
        for (Iterator<Media> it = selected.values().iterator(); it.hasNext(); ) {
            if (inGroup(it.next(), group, key)) {
                it.remove();
            }
        }
    }

    public void clear() {
        selected.clear();
    }

    public boolean isSelected(Media media) {
        return selected.containsKey(media.path);
    }

    public List<Media> getAll() {
        return new ArrayList<>(selected.values());
    }

    public List<Media> getSelectedMedia() {
        return getAll();
    }

    /** The groups whose every item is chosen. */
    public Set<String> getSelectedGroups() {
        Set<String> groups = new HashSet<>();
        for (Map.Entry<String, Integer> entry : groupCounts.entrySet()) {
            if (selectedCount(entry.getKey()) >= entry.getValue()) {
                groups.add(entry.getKey());
            }
        }
        return groups;
    }

    /** The groups seen so far that still have items not chosen. */
    public Set<String> getUnselected() {
        Set<String> groups = new HashSet<>(groupCounts.keySet());
        groups.removeAll(getSelectedGroups());
        return groups;
    }

    /** The chosen media not collected yet. */
    public List<Media> getNewFiles() {
        List<Media> list = new ArrayList<>();
        for (Media media : selected.values()) {
            if (!media.collected && !media.isCollected) {
                list.add(media);
            }
        }
        return list;
    }

    public long getTotalSize() {
        long size = 0;
        for (Media media : selected.values()) {
            size += media.size;
        }
        return size;
    }

    /** Bytes chosen in one group. */
    public long getGroupSelectedSize(int group, String key) {
        long size = 0;
        for (Media media : selected.values()) {
            if (inGroup(media, group, key)) {
                size += media.size;
            }
        }
        return size;
    }

    /** Chosen media that were just collected are flagged so. */
    public void onMediaCollected(List<Media> list) {
        for (Media media : list) {
            Media chosen = selected.get(media.path);
            if (chosen != null) {
                chosen.collected = true;
                chosen.isCollected = true;
            }
        }
    }
}
