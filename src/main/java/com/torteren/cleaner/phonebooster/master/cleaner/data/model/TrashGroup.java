/*
 * Groups TrashChild entries under one type, with expand and check flags, a total size and a chosen
 * size. setTotalSize resets chooseSize to the total. addChooseSize, remChooseSize and remTotalSize
 * then adjust the two values separately. For example, a total of 500 with one 120-byte child
 * deselected leaves chooseSize 380 while totalSize stays 500.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.data.model;

import java.util.List;

public class TrashGroup extends BaseTrashModel {
    public int type;
    public List<TrashChild> childList;
    public boolean isExpand;
    public boolean isChecked;
    public long totalSize;
    public long chooseSize;
    private int iconResId;
    private int nameResId;
    /**
     * Public and starting at 2, like TrashChild's status, until setStatus changes it.
     */
    public int status = 2;
    public String name;

    public void addChooseSize(long size) {
        chooseSize += size;
    }

    public List<TrashChild> getChildList() {
        return childList;
    }

    public long getChooseSize() {
        return chooseSize;
    }

    public int getIconResId() {
        return iconResId;
    }

    public String getName() {
        return name;
    }

    public int getNameResId() {
        return nameResId;
    }

    public int getStatus() {
        return status;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public int getType() {
        return type;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public boolean isExpand() {
        return isExpand;
    }

    public void remChooseSize(long size) {
        chooseSize -= size;
    }

    /**
     * Changes only totalSize. If the removed bytes were also chosen, a matching remChooseSize call
     * keeps chooseSize from exceeding totalSize.
     */
    public void remTotalSize(long size) {
        totalSize -= size;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public void setChildList(List<TrashChild> childList) {
        this.childList = childList;
    }

    public void setChooseSize(long chooseSize) {
        this.chooseSize = chooseSize;
    }

    public void setExpand(boolean expand) {
        isExpand = expand;
    }

    public void setIconResId(int iconResId) {
        this.iconResId = iconResId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNameResId(int nameResId) {
        this.nameResId = nameResId;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Also resets chooseSize, so any earlier selection adjustments are lost.
     */
    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
        this.chooseSize = totalSize;
    }

    public void setType(int type) {
        this.type = type;
    }
}
