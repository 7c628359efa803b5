package com.torteren.cleaner.phonebooster.master.cleaner.command;

/**
 * A group's select-all state changed: the list type, the group (time bucket or type, with its
 * folder or group key), whether all is chosen and the chosen size.
 */
public class FileChooseAllCommand {
    public int type;
    public int timeType;
    public boolean checked;
    public long selectedSize;
    public String folderPath;
    public int fromPage;

    public FileChooseAllCommand(int type, int timeType, boolean checked, String folderPath) {
        this(type, timeType, checked, 0, folderPath, 0);
    }

    public FileChooseAllCommand(int type, int timeType, boolean checked, long selectedSize, String folderPath) {
        this(type, timeType, checked, selectedSize, folderPath, 0);
    }

    public FileChooseAllCommand(int type, int timeType, boolean checked, long selectedSize, String folderPath, int fromPage) {
        this.type = type;
        this.timeType = timeType;
        this.checked = checked;
        this.selectedSize = selectedSize;
        this.folderPath = folderPath;
        this.fromPage = fromPage;
    }
}
