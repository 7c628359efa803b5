/*
 * Row in a sectioned BaseRecyclerViewAdapterHelper list. A row is either an item wrapping one
 * NotificationInfo, or a header that also carries an isOld flag and a package name.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.data.model;

import com.chad.library.adapter.base.entity.SectionEntity;

public class NotificationSection extends SectionEntity<NotificationInfo> {

    private boolean isOld;

    private String pkgName;

    /**
     * Item rows leave isOld false and pkgName null, so both are only meaningful on header rows.
     */
    public NotificationSection(NotificationInfo notificationInfo) {
        super(notificationInfo);
    }

    public NotificationSection(boolean isHeader, String header, boolean isOld, String pkgName) {
        super(isHeader, header);
        this.isOld = isOld;
        this.pkgName = pkgName;
    }

    public String getPkgName() {
        return pkgName;
    }

    public boolean isOld() {
        return isOld;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }
}
