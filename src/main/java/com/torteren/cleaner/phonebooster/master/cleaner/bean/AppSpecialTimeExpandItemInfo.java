/*
 * Holds one group of the special-file and download lists: its Media children, returned as the
 * ExpandableListItem child list, and the texts, ids and size a header can show.
 * BaseExpandableAdapter reads and changes the expanded flag through setData, expandGroup and
 * collapseGroup. Some setter pairs write the same field: setChildItemList and setMediaList, and
 * setSize and setTotalSize.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.bean;

import com.torteren.cleaner.phonebooster.master.cleaner.adapter.expand.ExpandableListItem;

import java.util.ArrayList;
import java.util.List;

/**
 * A group of media in the special-clean and download lists: one time bucket, date, folder or group
 * key, with its size and expanded state.
 */
public class AppSpecialTimeExpandItemInfo implements ExpandableListItem<Media> {
    /**
     * Starts empty rather than null; a setter can still store null, which the adapter and the
     * header treat as no children.
     */
    private List<Media> mediaList = new ArrayList<>();
    /**
     * false by default, so a group starts closed unless this is set before the adapter's setData.
     */
    private boolean expanded;
    private String title;
    private String label;
    private String date;
    private String groupKey;
    private int groupId;
    private int type;
    private int timeType;
    private String folder;
    /**
     * The group header row sums its children's sizes itself and does not read this field.
     */
    private long size;
    private String sizeText;

    @Override
    public List<Media> getChildItemList() {
        return mediaList;
    }

    public void setChildItemList(List<Media> mediaList) {
        // Stores the list as given, with no copy, so later changes to it show in this group.
        this.mediaList = mediaList;
    }

    public void setMediaList(List<Media> mediaList) {
        // Writes the same field as setChildItemList.
        this.mediaList = mediaList;
    }

    @Override
    public boolean isExpanded() {
        return expanded;
    }

    @Override
    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    /** The text a group header shows as its time: the date, else the title or label. */
    public String getTime() {
        // Falls back in order: date, then title, then label. E.g. a null date and the title
        // "Today" give "Today"; if all three are null, it returns null.
        return date != null ? date : (title != null ? title : label);
    }

    public String getGroupKey() {
        return groupKey;
    }

    public void setGroupKey(String groupKey) {
        this.groupKey = groupKey;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getTimeType() {
        return timeType;
    }

    public void setTimeType(int timeType) {
        this.timeType = timeType;
    }

    public String getFolder() {
        return folder;
    }

    public void setFolder(String folder) {
        this.folder = folder;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setTotalSize(long size) {
        // Writes the same field as setSize.
        this.size = size;
    }

    public String getSizeText() {
        return sizeText;
    }

    public void setSizeText(String sizeText) {
        this.sizeText = sizeText;
    }
}
