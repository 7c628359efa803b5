/*
 * Maps a file path to an integer category by its extension. getFileExtension takes the text after
 * the last dot, the static extensionToType table turns it into one of four type words, and each
 * public method turns that word into a number. Both public methods first apply the same rule: an
 * "mp4" under one of the prefixes in instagramMusicDirs returns 10, the same number as the audio
 * group. getFileCategoryWithDocs differs only in returning 12 for the doc group, where
 * getFileCategory falls back to 6.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.utils;

import android.text.TextUtils;

import com.torteren.cleaner.phonebooster.master.cleaner.constants.Constants;

import java.util.HashMap;

/**
 * 类名：文件后缀名分类，工具类
 */
public class FileTypeUtil {
    /**
     * Keys are extensions without the dot, all lowercase. Values are image, audio, video or doc.
     * The table is filled once in the static block and only read after that.
     */
    private static final HashMap<String, String> extensionToType = new HashMap<>();

    static {
        extensionToType.put("jpg", "image");
        extensionToType.put("jpeg", "image");
        extensionToType.put("png", "image");
        extensionToType.put("webp", "image");
        extensionToType.put("gif", "image");
        extensionToType.put("bmp", "image");

        extensionToType.put("mp3", "audio");
        extensionToType.put("m4a", "audio");
        extensionToType.put("wav", "audio");
        extensionToType.put("amr", "audio");
        extensionToType.put("awb", "audio");
        extensionToType.put("wma", "audio");
        extensionToType.put("ogg", "audio");
        extensionToType.put("flac", "audio");
        extensionToType.put("opus", "audio");
        extensionToType.put("slk", "audio");

        extensionToType.put("mp4", "video");
        extensionToType.put("m4v", "video");
        extensionToType.put("mov", "video");
        extensionToType.put("3gpp", "video");
        extensionToType.put("3gpp2", "video");
        extensionToType.put("wmv", "video");
        extensionToType.put("avi", "video");
        extensionToType.put("mkv", "video");
        extensionToType.put("flv", "video");
        extensionToType.put("rm", "video");
        extensionToType.put("rmvb", "video");
        extensionToType.put("asf", "video");
        extensionToType.put("asx", "video");
        extensionToType.put("vob", "video");

        extensionToType.put("txt", "doc");
        extensionToType.put("doc", "doc");
        extensionToType.put("docx", "doc");
        extensionToType.put("xls", "doc");
        extensionToType.put("xlsx", "doc");
        extensionToType.put("csv", "doc");
        extensionToType.put("ppt", "doc");
        extensionToType.put("pptx", "doc");
        extensionToType.put("pdf", "doc");
        extensionToType.put("psd", "doc");
        extensionToType.put("ai", "doc");
    }

    /**
     * Prefixes built from Constants.SDCARD_ROOT. isInInstagramMusicDir compares a path against
     * them with a plain startsWith, so case and separators must match exactly.
     */
    private static String[] instagramMusicDirs = new String[]{
            Constants.SDCARD_ROOT + "/Android/data/com.instagram.android/files/music",
            Constants.SDCARD_ROOT + "/Music/Instagram"
    };

    /**
     * get the file type from the file
     *
     * @param filePath the file path
     */
    public static int getFileCategory(String filePath) {
        // A null extension, from an empty path or a path with no usable dot, skips both the folder
        // rule and the table lookup.
        String extension = getFileExtension(filePath);
        String type = null;
        if (extension != null) {
            // This check runs before the table lookup and compares case-sensitively. So "clip.mp4"
            // in one of those folders gives 10, while "clip.MP4" there falls through to the table
            // and gives 9.
            if ("mp4".equals(extension) && isInInstagramMusicDir(filePath)) {
                return 10;
            }

            // The extension is lowercased only for the lookup, so "PHOTO.JPG" finds "jpg" and
            // returns 8.
            type = extensionToType.get(extension.toLowerCase());
        }

        // type is null for an extension missing from the table, and TextUtils.isEmpty treats null
        // as empty, so that case reaches the default 6. A "doc" value matches none of these
        // branches either and also gives 6.
        if (!TextUtils.isEmpty(type)) {

            if (type.contains("video")) {
                return 9;
            } else if (type.contains("image")) {
                return 8;
            } else if (type.contains("audio")) {
                return 10;
            }
        }

        return 6;
    }


    /**
     * 与 getFileCategory 相同，但会把文档类后缀识别为文档
     *
     * @param filePath the file path
     */

    public static int getFileCategoryWithDocs(String filePath) {
        // Same steps as getFileCategory, with one added doc branch. For example, "report.PDF"
        // gives 12 here but 6 there.
        String extension = getFileExtension(filePath);
        String type = null;
        if (extension != null) {
            if ("mp4".equals(extension) && isInInstagramMusicDir(filePath)) {
                return 10;
            }
            type = extensionToType.get(extension.toLowerCase());
        }

        if (!TextUtils.isEmpty(type)) {

            if (type.contains("video")) {
                return 9;
            } else if (type.contains("image")) {
                return 8;
            } else if (type.contains("audio")) {
                return 10;
            } else if (type.contains("doc")) {
                return 12;
            }
        }

        return 6;
    }

    private static boolean isInInstagramMusicDir(String filePath) {
        // A null or empty path gives false before any prefix is tried.
        if (TextUtils.isEmpty(filePath)) return false;
        for (String dir : instagramMusicDirs) {
            if (filePath.startsWith(dir)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The last dot anywhere in the path counts, even one in a folder name. So "/a.b/file" yields
     * "b/file", which no table key matches, giving the default category.
     */
    private static String getFileExtension(String path) {

        if (TextUtils.isEmpty(path)) return null;

        int lastDot = path.lastIndexOf('.');

        // The second condition rejects a trailing dot, so "name." yields null rather than an empty
        // string. A name with no dot also yields null.
        if (lastDot > -1 && lastDot < path.length() - 1) {

            return path.substring(lastDot + 1);

        }

        return null;

    }
}
