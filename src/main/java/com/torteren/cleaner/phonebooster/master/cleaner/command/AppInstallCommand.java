package com.torteren.cleaner.phonebooster.master.cleaner.command;

import com.torteren.cleaner.phonebooster.master.cleaner.data.model.AppInfo;

/**
 * An app was installed (with its info) or removed (by package name).
 */
public class AppInstallCommand {
    public AppInfo appInfo;
    public boolean installed;
    public String packageName;

    public AppInstallCommand(AppInfo appInfo, boolean installed, String packageName) {
        this.appInfo = appInfo;
        this.installed = installed;
        this.packageName = packageName;
    }
}
