/*
 * Group row of an expandable trash list: a preformatted total size string, a label, an expansion
 * flag and its child TrashListChildInfo entries. Groups are identified only by currTrashType. Two
 * instances with the same type are therefore equal and hash alike, whatever their children or
 * labels.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.data.model;

import com.torteren.cleaner.phonebooster.master.cleaner.adapter.expand.ExpandableListItem;

import java.util.ArrayList;
import java.util.List;

public class TrashListExpandItemInfo implements ExpandableListItem {

    private boolean mExpanded = false;

    private String totalSize;

    private String typeStr;

    private int currTrashType;

    private List<TrashListChildInfo> fileList;

    public TrashListExpandItemInfo() {

    }

    @Override
    public List<TrashListChildInfo> getChildItemList() {
        return fileList;
    }

    public String getTotalSize() {
        return totalSize;
    }

    public String getTypeStr() {
        return typeStr;
    }

    @Override
    public boolean isExpanded() {
        return mExpanded;
    }

    /**
     * The list is created on first add. After setChildItemList, additions go into the list object
     * the caller passed in.
     */
    public void addAllChildList(List<TrashListChildInfo> addList) {
        if (fileList == null) {
            fileList = new ArrayList<>();
        }

        fileList.addAll(addList);
    }

    public void addChildInfo(TrashListChildInfo childInfo) {
        if (fileList == null) {
            fileList = new ArrayList<>();
        }

        fileList.add(childInfo);
    }

    public void setChildItemList(List<TrashListChildInfo> list) {
        fileList = list;
    }

    public void setTotalSize(String totalSize) {
        this.totalSize = totalSize;
    }

    public void setTypeStr(String str) {
        this.typeStr = str;
    }

    @Override
    public void setExpanded(boolean isExpanded) {
        mExpanded = isExpanded;
    }

    public void setCurrTrashType(int type) {
        currTrashType = type;
    }

    public int getCurrTrashType() {
        return currTrashType;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Compares only currTrashType and ignores expansion, size text and children.
        if (o instanceof TrashListExpandItemInfo) {
            TrashListExpandItemInfo lhs = (TrashListExpandItemInfo) o;
            return lhs.currTrashType == currTrashType;
        }
        return false;
    }


    @Override
    public int hashCode() {

        // Equal types give equal hash codes, as equals requires; for example, type 3 gives 51.
        return currTrashType * 17;
    }
}
