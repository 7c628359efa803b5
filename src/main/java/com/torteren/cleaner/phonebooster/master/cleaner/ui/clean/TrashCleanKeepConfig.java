/*
 * Holds the single flag that TrashCleanGlobalManager passes to GlobalTrash.cleanAll.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.ui.clean;

public class TrashCleanKeepConfig {
    public boolean enabled;
}
