/*
 * Groups one app's special trash as a list of media items, together with the app's package and
 * name, a selection flag, and a total size kept by the list setter.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.data.model;

import com.torteren.cleaner.phonebooster.master.cleaner.bean.Media;

import java.util.List;

public class AppSpecialTrash {

    private List<Media> trashList;
    private String pkgName;
    private String appName;
    private long size;
    private boolean selected;

    public String getAppName() {
        return appName;
    }

    public String getPkgName() {
        return pkgName;
    }

    public long getSize() {
        return size;
    }

    public List<Media> getTrashList() {
        return trashList;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setTrashList(List<Media> trashList) {
        this.trashList = trashList;

        // Size is recomputed on every set: it is reset to 0, so a null or empty list gives 0, and
        // then summed over the items; for example, sizes 3 and 7 give 10.
        size = 0;
        if (trashList == null || trashList.isEmpty()) {
            return;
        }

        for (Media trash : trashList) {
            size += trash.size;
        }
    }
}
