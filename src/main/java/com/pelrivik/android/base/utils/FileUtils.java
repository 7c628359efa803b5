package com.pelrivik.android.base.utils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

/**
 * @description 文件操作相关工具类。
 */
public final class FileUtils {

    private static final String[] EXCLUDED_PATHS = {
            "cn.wps.moffice_eng.fileprovider/external",
            "/files_path",
            "com.huawei.hidisk.fileprovider/root/storage/emulated/0",
            "com.huawei.hidisk.fileprovider",
            "com.netease.newsreader.activity.provider/external_sdcard",
    };

    private static final String[] IGNORED_DIRS = {
            "QQBrowser/",
            "my_external_path/",
    };
    private static final String LINE_SEPARATOR = System.getProperty("line.separator");
    private static final char[] EMPTY_CHARS = {};

    public static File toFileIfValid(String path) {
        return isBlank(path) ? null : new File(path);
    }

    /**
     * Format file size.
     *
     * @param size the size of file
     * @return formatted file size
     */
    public static String formatFileSize(long size) {
        String fileSizeString = null;
        if (size >= 1073741824) {
            String fileLengthString = String.valueOf((float) size / (float) 1073741824);
            int position = fileLengthString.indexOf(".");

            fileSizeString = (fileLengthString + "000").substring(0, position + 3) + "";
        } else if (size >= 1048576) {
            String fileLengthString = String.valueOf((float) size / (float) 1048576);
            int position = fileLengthString.indexOf(".");
            fileSizeString = (fileLengthString + "000").substring(0, position + 3) + "";
        } else if (size >= 1024) {
            String fileLengthString = String.valueOf((float) size / (float) 1024);
            int position = fileLengthString.indexOf(".");
            fileSizeString = (fileLengthString + "000").substring(0, position + 3) + "";
        } else if (size < 1024) {
            fileSizeString = Long.toString(size) + "";
        }
        return fileSizeString;
    }

    public static String formatFileSizeWithPattern(long size, String pattern) {
        String devSnformat = "0";
        if (size >= 0) {
            if (size < 1024) {
                devSnformat = String.format(Locale.getDefault(), pattern, (double)size);
            } else if (size < 1024 * 1024) {
                devSnformat = String.format(Locale.getDefault(), pattern, ((double)(size)/(1024)));
            } else if (size < 1024 * 1024 * 1024) {
                devSnformat = String.format(Locale.getDefault(), pattern, ((double)(size)/(1024 * 1024)));
            } else {
                devSnformat = String.format(Locale.getDefault(), pattern, ((double)(size)/(1024 * 1024 *1024)));
            }
        }

        return devSnformat;
    }

    /**
     * Make sure dir is present and dir is folder.
     *
     * @param dir directory to judge.
     * @return {@code true} if exists or create successfully.
     */
    @SuppressWarnings("WeakerAccess")
    public static boolean ensureDirectory(File dir) {
        return dir != null && (dir.exists() ? dir.isDirectory() : dir.mkdirs());
    }

    /**
     * Copy source file to target file.
     *
     * @param source the source file.
     * @param target the target file.
     * @return {@code true}: success.<br>{@code false}: fail
     */
    @SuppressWarnings("unused")
    public static boolean copyFile(File source, File target) {
        return copyOrMoveFile(source, target, false);
    }

    /**
     * Copy or move file.
     *
     * @param source      source file.
     * @param target      target file.
     * @param deleteSource whether to delete source file.
     * @return {@code true}: success.<br>{@code false}: fail
     */
    private static boolean copyOrMoveFileInternal(File source, File target, OnReplaceListener listener, boolean deleteSource) {
        if (null == source || target == null) {
            return false;
        }
        if (source.equals(target)) {
            return false;
        }
        if (!source.exists() || !source.isFile()) {
            return false;
        }
        if (target.exists()) {
            if (null != listener && !listener.onReplace()) { // require delete but not allowed
                return true;
            }
            if (!target.delete()) { // unsuccessfully deleted
                return false;
            }
        }

        try {
            if (!ensureDirectory(target.getParentFile())) {
                return false;
            }
            FileInputStream fis = new FileInputStream(source);
            return writeFileFromStream(target, fis) && (!deleteSource || deleteFileSafely(source));
        } catch (FileNotFoundException ex) {
            ex.printStackTrace();
            return false;
        }
    }

    private static boolean copyOrMoveFile(File source, File target, boolean deleteSource) {
        return copyOrMoveFileInternal(source, target, new OnReplaceListener() {
            @Override
            public boolean onReplace() {
                return true;
            }
        }, deleteSource);
    }



    /**
     * Delete files in dir with the file filter.
     *
     * @param dir    the dir.
     * @param filter the file filter
     * @return {@code true}: success.<br>{@code false}: fail
     */
    @SuppressWarnings("WeakerAccess")
    public static boolean deleteFilesInDirWithFilter(File dir, FileFilter filter) {
        if (dir == null) {
            return false;
        }
        // dir doesn't exist then return true
        if (!dir.exists()) {
            return true;
        }
        // dir isn't a directory then return false
        if (!dir.isDirectory()) {
            return false;
        }

        File[] files = dir.listFiles();
        if (files == null || files.length == 0) {
            return true;
        }

        for (File file : files) {
            if (filter.accept(file)) {
                if (file.isFile()) {
                    if (!file.delete()) {
                        return false;
                    }
                } else if (file.isDirectory()) {
                    if (!deleteDir(file)) {
                        return false;
                    }
                }
            }
        }

        return true;
    }

    /**
     * Write file from input stream.
     *
     * @param file        the file.
     * @param inputStream the input stream.
     * @return {@code true}: success.<br>{@code false}: fail
     */
    private static boolean writeFileFromStream(File file, InputStream inputStream) {
        OutputStream outputStream = null;

        try {
            outputStream = new BufferedOutputStream(new FileOutputStream(file));
            byte data[] = new byte[8192];
            int len;
            while ((len = inputStream.read(data, 0, 8192)) != -1) {
                outputStream.write(data, 0, len);
            }
            // A failed final write (a full disk) fails the copy here rather than only at close.
            outputStream.flush();
            return true;
        } catch (IOException ex) {
            ex.printStackTrace();
        } finally {
            try {
                inputStream.close();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }

        return false;
    }

    public static String formatFileSizeUnit(long i) {
        if (i < 0) {
            return "";
        } else if (i < 1024) {
            return "";
        } else if (i < 1024 * 1024) {
            return "";
        } else if (i < 1024 * 1024 * 1024) {
            return "";
        } else {
            return "";
        }
    }

    /**
     * Delete the directory.
     *
     * @param dir the directory.
     * @return {@code true}: success.<br>{@code false}: fail
     */
    @SuppressWarnings("WeakerAccess")
    public static boolean deleteDir(File dir) {
        if (dir == null) {
            return false;
        }
        // dir doesn't exist then return true
        if (!dir.exists()) {
            return true;
        }
        // dir isn't a directory then return false
        if (!dir.isDirectory()) {
            return false;
        }

        File[] files = dir.listFiles();
        if (files != null && files.length != 0) {
            for (File file : files) {
                if (file.isFile()) {
                    if (!file.delete()) {
                        return false;
                    }
                } else if (file.isDirectory()) {
                    if (!deleteDir(file)) {
                        return false;
                    }
                }
            }
        }
        return dir.delete();
    }


    public static boolean deleteFileByPath(String filePath) {
        File temp = new File(filePath);
        if (!temp.exists()) {
            return false;
        }
        return deleteFileSafely(toFileIfValid(filePath));
    }

    /**
     * Get file name from path, including its suffix.
     *
     * @param filePath file path
     * @return the part after the last separator, or "" if the path is blank
     */
    public static String getFileName(String filePath) {
        if (isBlank(filePath)) {
            return "";
        }
        int lastPoi = filePath.lastIndexOf(File.separator);
        if (lastPoi != -1) {
            filePath = filePath.substring(lastPoi + 1);
        }
        return filePath;
    }

    public static boolean deleteFileSafely(File file) {
        if (file != null && (!file.exists() || file.isFile() && file.delete())) {
            return true;
        }
        return false;
    }

    public static boolean deleteAllInDir(File dir) {
        return deleteFilesInDirWithFilter(dir, new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                return true;
            }
        });
    }

    private static boolean isBlank(String s) {
        if ((s == null) || (s.length() == 0)) {
            return true;
        }
        for (int i = 0, len = s.length(); i < len; ++i) {
            if (!Character.isWhitespace(s.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    public interface OnReplaceListener {
        boolean onReplace();
    }
}
