/*
 * Builds every storage path from the external storage root, which is read once when the class
 * loads, so each later constant is a plain join onto an earlier one. The messaging-app media
 * folders sit under one private media base, and the app's own backup, collect and export folders
 * sit under APP_SPECIAL_DIR. AppSpecialClean reads six of the media folders.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.constants;

import android.os.Environment;

/**
 * Storage paths of the app-special (WhatsApp) cleaner and the app's own folders, and shared
 * times and package lists.
 */
public class Constants {
    /**
     * Read once during static initialization, so a storage root that changes later is not seen
     * here; the three root names hold the same string.
     */
    public static final String SDCARD_PATH = Environment.getExternalStorageDirectory().getPath();
    public static final String SDCARD_ROOT = SDCARD_PATH;
    public static final String ROOT_PATH = SDCARD_PATH;

    /**
     * Private base for the eight public media folders below, each of which appends one subfolder
     * name.
     */
    private static final String WHATSAPP_MEDIA = SDCARD_PATH + "/WhatsApp/Media";
    public static final String IMAGE_DIR = WHATSAPP_MEDIA + "/WhatsApp Images";
    public static final String VIDEO_DIR = WHATSAPP_MEDIA + "/WhatsApp Video";
    public static final String FILE_DIR = WHATSAPP_MEDIA + "/WhatsApp Documents";
    public static final String VOICE_DIR = WHATSAPP_MEDIA + "/WhatsApp Voice Notes";
    public static final String WHATSAPP_EXTRA_DIR_FIRST = WHATSAPP_MEDIA + "/WhatsApp Audio";
    public static final String WHATSAPP_EXTRA_DIR_SECOND = WHATSAPP_MEDIA + "/WhatsApp Animated Gifs";
    public static final String WHATSAPP_EXTRA_DIR_THIRD = WHATSAPP_MEDIA + "/WhatsApp Stickers";
    public static final String WHATSAPP_EXTRA_DIR_FOURTH = WHATSAPP_MEDIA + "/WallPaper";

    /** The app's own folder; its sub-folders are created one level at a time by the callers. */
    public static final String APP_SPECIAL_DIR = SDCARD_PATH + "/KeepClean";
    /**
     * The export folders end in a slash so a file name can be appended directly, while BACKUP_DIR
     * and its four sub-paths end without one.
     */
    public static final String BACKUP_DIR = APP_SPECIAL_DIR + "/Backup";
    public static final String WA_COLLECT_DIR = APP_SPECIAL_DIR + "/Collect";
    public static final String WA_EXPORT_IMAGE_DIR = APP_SPECIAL_DIR + "/Images/";
    public static final String WA_EXPORT_VIDEO_DIR = APP_SPECIAL_DIR + "/Videos/";
    public static final String WA_EXPORT_VOICE_DIR = APP_SPECIAL_DIR + "/Voice/";
    public static final String WA_EXPORT_FILE_DIR = APP_SPECIAL_DIR + "/Files/";
    public static final String IMAGE_PATH = BACKUP_DIR + "/Images";
    public static final String VIDEO_PATH = BACKUP_DIR + "/Videos";
    public static final String AUDIO_PATH = BACKUP_DIR + "/Audio";
    public static final String OTHER_PATH = BACKUP_DIR + "/Other";

    /**
     * Milliseconds: 60 * 60 * 1000 = 3,600,000, made a long by the L suffix.
     */
    public static final long ONE_HOUR = 60 * 60 * 1000L;
    /** A battery clean done within this time is not redone. */
    public static final long HAS_DONE_INTER_TIME = 3 * 60 * 1000L;

    /**
     * Package names of popular social and messaging apps, in a fixed order.
     */
    public static final String[] HOT_SOCIAL = {
            "com.whatsapp", "com.facebook.katana", "com.facebook.orca", "com.instagram.android",
            "com.twitter.android", "com.snapchat.android", "org.telegram.messenger", "com.tencent.mm",
            "com.viber.voip", "com.zhiliaoapp.musically", "jp.naver.line.android"
    };
}
