package com.torteren.cleaner.phonebooster.master.cleaner.command

import com.torteren.cleaner.phonebooster.master.cleaner.data.model.AppInfo

/**
 * An app was installed (installed true, with its AppInfo) or removed.
 */
class AppInstallCommand(
    @JvmField val packageName: String,
    @JvmField val installed: Boolean,
    @JvmField val appInfo: AppInfo?,
)
