package com.torteren.cleaner.phonebooster.master.cleaner.constants;

/**
 * The messaging apps whose received media the special cleaner scans, with their media folders.
 */
public enum AppSpecialClean {
    WHATSAPP("com.whatsapp", new String[]{
            Constants.IMAGE_DIR, Constants.VIDEO_DIR, Constants.FILE_DIR, Constants.VOICE_DIR,
            Constants.WHATSAPP_EXTRA_DIR_FIRST, Constants.WHATSAPP_EXTRA_DIR_SECOND
    });

    private final String pkgName;
    private final String[] paths;

    AppSpecialClean(String pkgName, String[] paths) {
        this.pkgName = pkgName;
        this.paths = paths;
    }

    public String getPkgName() {
        return pkgName;
    }

    public String[] getPaths() {
        return paths;
    }
}
