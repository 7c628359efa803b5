/*
 * Scans device storage and app data for cleanable items and measures, deletes and copies files for
 * a singleton cleaner. Each scanner walks directories or a MediaStore query and returns a model
 * object: APK files, app external cache folders, folders of uninstalled packages, ad-related paths
 * from AdsGarbageHelper, DCIM thumbnails and files over 10 MiB. As sizes are found, most scanners
 * post TrashSizeCommand events on RxBus with the caller's addToCb flag, and whitelist maps from
 * TrashWhiteListInfoDaoHelper drop matching paths. RAM usage is computed into the shared
 * cachedRamPercent field, and cleanRam kills background processes off the main thread. copyStream
 * appends a trailer holding the source path, which readMarkerInfo later parses back from the
 * file's last line.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.jaredrummler.android.processes.AndroidProcesses;
import com.jaredrummler.android.processes.models.AndroidAppProcess;
import com.torteren.cleaner.phonebooster.master.cleaner.bean.Media;
import com.torteren.cleaner.phonebooster.master.cleaner.command.ScanningCommand;
import com.torteren.cleaner.phonebooster.master.cleaner.command.TrashSizeCommand;
import com.torteren.cleaner.phonebooster.master.cleaner.constants.FileConstants;
import com.torteren.cleaner.phonebooster.master.cleaner.data.local.helper.TrashWhiteListInfoDaoHelper;
import com.torteren.cleaner.phonebooster.master.cleaner.data.model.AdTotalTrash;
import com.torteren.cleaner.phonebooster.master.cleaner.data.model.AdTrash;
import com.torteren.cleaner.phonebooster.master.cleaner.data.model.AdsGarbageModel;
import com.torteren.cleaner.phonebooster.master.cleaner.data.model.ApkInfo;
import com.torteren.cleaner.phonebooster.master.cleaner.data.model.ApkTrash;
import com.torteren.cleaner.phonebooster.master.cleaner.data.model.AppCache;
import com.torteren.cleaner.phonebooster.master.cleaner.data.model.AppCacheModel;
import com.torteren.cleaner.phonebooster.master.cleaner.data.model.DCIMThumbnails;
import com.torteren.cleaner.phonebooster.master.cleaner.data.model.LargeFileBean;
import com.torteren.cleaner.phonebooster.master.cleaner.data.model.LargeFiles;
import com.torteren.cleaner.phonebooster.master.cleaner.data.model.TrashFile;
import com.torteren.cleaner.phonebooster.master.cleaner.data.model.TrashWhiteListInfo;
import com.torteren.cleaner.phonebooster.master.cleaner.data.model.UninstallResidual;
import com.torteren.cleaner.phonebooster.master.cleaner.data.model.UselessApk;
import com.torteren.cleaner.phonebooster.master.cleaner.receiver.AppInstallReceiver;
import com.pelrivik.android.base.BaseApp;
import com.pelrivik.android.base.RxBus;
import com.pelrivik.android.base.common.Constants;
import com.pelrivik.android.base.model.AppInfo;
import com.pelrivik.android.base.utils.DeviceUtils;
import com.pelrivik.android.base.utils.L;
import com.pelrivik.android.base.utils.RegexUtils;
import com.pelrivik.android.base.utils.SPHelper;
import com.pelrivik.android.base.utils.TimeUtil;
import com.pelrivik.android.base.utils.Utils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.TimeUnit;

public class CleanUtils {

    public final int defaultMode = 1;
    /**
     * Projection for the MediaStore APK query; getUselessApkFromCursor looks each column up by
     * name with getColumnIndexOrThrow, so the order here does not matter, but removing a column
     * makes every row fail.
     */
    final String[] mediaColumns = {MediaStore.Files.FileColumns._ID, MediaStore.Files.FileColumns.DATA,
            MediaStore.Files.FileColumns.MIME_TYPE, MediaStore.Files.FileColumns.SIZE, MediaStore.Files.FileColumns.TITLE};
    /**
     * Passed as the tag to LogUtil in getDisplayCleanCount.
     */
    public static final String className = CleanUtils.class.getName();
    /**
     * endsWithAny matches with plain String.endsWith, so these suffixes are case-sensitive:
     * "a.APK" does not match ".apk".
     */
    public final static String[] apkSuffixes = {".apk"};
    public final static String[] logSuffixes = {".log", ".logs", ".xlog", ".livelog"};
    public static final String[] tempSuffixes = new String[]{".log", ".tmp", ".temp", ".bak", ".dat", ".tmp"};
    public static final String[] tempDirNames = new String[]{"temp", "tmp", "cache", ".cache", "msflogs", "tempdata"};
    public static final String[] junkSuffixes = new String[]{".apk", ".log", ".tmp",
            ".temp", ".bak", ".dat", ".db", ".zip", ".libbaiducuid.so", ".nomedia", ".tmp"};
    public static final String[] trashDirNames = new String[]{"msflogs", "tempdata", "hdstatis", ".hiidosdk",
            ".thumbanails", "tempdata", "catfish", ".catifish", "tbslog", ".face", ".tbs",
            ".UTSystemConfig", ".bd_sapi_cache", ".datastorage", "debug",
            "temp", "tmp", "cache", ".cache"};
    public static final String[] cacheDirNames = new String[]{"cache", ".cache"};
    /**
     * Absolute paths fixed to the primary user's emulated storage root.
     */
    public static final String[] keepCleanDirs = {
            "/storage/emulated/0/keepclean",
            "/storage/emulated/0/keepclean_favorite",
            "/storage/emulated/0/keepcleancollectfile"
    };


    final Object lock = new Object();
    /**
     * volatile is what lets the double-checked locking in getInstance publish a fully constructed
     * object to other threads.
     */
    private static volatile CleanUtils instance;
    /**
     * Assigned the same array reference as mediaColumns in the constructor, not a separate array.
     */
    final String[] mediaColumnsCopy;
    private ActivityManager activityManager;
    /**
     * A negative value means RAM usage has not been computed yet; getCachePercent recomputes while
     * it is below zero or when forced.
     */
    private float cachedRamPercent = -1.0f;
    private PackageManager packageManager;
    private Context context;
    private boolean paused = false;
    /**
     * Set by cancelScan and cleared by resumeScan; scanFolders checks it before each entry and
     * after each recursive call.
     */
    private boolean scanCancelled = false;
    int counter = 0;

    /**
     * mergePendingPaths appends pendingPaths onto this list.
     */
    List<String> cleanedPaths = new ArrayList<String>();
    List<String> pendingPaths = new ArrayList<String>();


    /**
     * Returns true on the first suffix that matches, and false for an empty array; filePath must
     * not be null, which is why the cursor reader checks for null first.
     */
    boolean endsWithAny(String[] suffixes, String filePath) {
        for (String suffix : suffixes) {
            if (filePath.endsWith(suffix)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The first call builds the instance under the class lock; later calls return it without
     * locking. The constructor reads BaseApp's context, so the first call must come after BaseApp
     * has an instance.
     */
    public static CleanUtils getInstance() {
        if (instance == null) {
            synchronized (CleanUtils.class) {
                if (instance == null) {
                    instance = new CleanUtils();
                }
            }
        }
        return instance;
    }

    /**
     * The constructor is public, so instances other than the singleton can be created; each one
     * caches the ActivityManager and PackageManager from the application context.
     */
    public CleanUtils() {
        super();
        this.mediaColumnsCopy = this.mediaColumns;
        context = BaseApp.getInstance().getContext();
        activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        packageManager = context.getPackageManager();
    }

    /**
     * 获取APK的信息
     */
    public static ApkInfo getApkInfo(PackageManager packageManager, File file) {
        // getPackageArchiveInfo parses the archive without installing it; an unparsable file or
        // one without application info gives null, which every caller here treats as "not an APK".
        String absoluteFilePath = file.getAbsolutePath();
        PackageInfo packageInfo = packageManager.getPackageArchiveInfo(absoluteFilePath,
                PackageManager.GET_META_DATA);

        if (packageInfo == null || packageInfo.applicationInfo == null) {
            return null;
        }

        // The installed flag is looked up by package name, so any installed app with the same
        // package counts, whatever its version.
        boolean isInstalled = AppInstallReceiver.isAppInstalled(packageInfo.packageName);
        ApkInfo apkInfo = new ApkInfo();
        ApplicationInfo appInfo = packageInfo.applicationInfo;

        // Pointing both source directories at the archive lets loadLabel and loadIcon resolve
        // resources from the uninstalled file.
        appInfo.sourceDir = absoluteFilePath;
        appInfo.publicSourceDir = absoluteFilePath;
        String appName = appInfo.loadLabel(packageManager).toString();

        apkInfo.setPkgName(packageInfo.packageName);
        apkInfo.setAppName(appName);
        apkInfo.setAppVersionName(packageInfo.versionName);
        // A failure loading the icon is caught and printed; the ApkInfo is still returned, only
        // without an icon.
        try {
            apkInfo.setIcon(appInfo.loadIcon(packageManager));
        } catch (Throwable e) {
            e.printStackTrace();
        }

        apkInfo.setInstalled(isInstalled);
        apkInfo.setFileName(file.getName());
        apkInfo.setPath(absoluteFilePath);
        // Size and modification time come straight from the file; collectApkTrash later sorts on
        // lastModified.
        apkInfo.setSize(file.length());
        apkInfo.setLastModified(file.lastModified());

        return apkInfo;
    }

    public static ApkInfo getApkInfoFromPath(String apkPath, String fileName, long size) {
        PackageManager packageManager = BaseApp.getInstance().getContext().getPackageManager();
        // Same parsing as getApkInfo, but the file name and size come from the caller (a
        // MediaStore row), and lastModified is not set here.
        PackageInfo packageInfo = packageManager.getPackageArchiveInfo(apkPath, PackageManager.GET_META_DATA);
        if (packageInfo == null || packageInfo.applicationInfo == null) {
            return null;
        }
        boolean isInstalled = AppInstallReceiver.isAppInstalled(packageInfo.packageName);
        ApkInfo apkInfo = new ApkInfo();
        ApplicationInfo appInfo = packageInfo.applicationInfo;
        appInfo.sourceDir = apkPath;
        appInfo.publicSourceDir = apkPath;
        String appName = appInfo.loadLabel(packageManager).toString();

        apkInfo.setPkgName(packageInfo.packageName);
        apkInfo.setAppName(appName);
        apkInfo.setAppVersionName(packageInfo.versionName);
        try {
            apkInfo.setIcon(appInfo.loadIcon(packageManager));
        } catch (Throwable e) {
            e.printStackTrace();
        }

        apkInfo.setInstalled(isInstalled);
        apkInfo.setFileName(fileName);
        apkInfo.setPath(apkPath);
        // The size is the MediaStore value passed in, not a fresh File.length().
        apkInfo.setSize(size);

        return apkInfo;
    }

    private UselessApk scanUselessApk(Context context, boolean addToCb) {
        // Matches rows whose _data ends in ".apk", newest DATE_ADDED first, so the cursor pass
        // sees recent downloads before older ones.
        Uri queryUri = MediaStore.Files.getContentUri("external");
        Cursor c = context.getContentResolver().query(queryUri, this.mediaColumnsCopy,
                "(_data LIKE '%.apk')", null, MediaStore.Files.FileColumns.DATE_ADDED + " DESC");

        UselessApk uselessApks;
        // A null cursor leaves an empty result, and the directory walk below still runs, so APKs
        // are found even when MediaStore gives nothing.
        if (c != null) {
            uselessApks = this.getUselessApkFromCursor(c, addToCb);
            c.close();
        } else {
            uselessApks = new UselessApk();
        }

        // The directory walk skips APKs already added from cursor rows, using the same contains()
        // check.
        scanApkDir(uselessApks, Constants.APK_SCAN_PATH, addToCb);

        return uselessApks;
    }


    /**
     * Each row is read inside its own try, so an exception (for example Long.valueOf on a null
     * SIZE string throwing NumberFormatException) skips only that row.
     */
    private UselessApk getUselessApkFromCursor(Cursor c, boolean addToCb) {
        UselessApk uselessApkList = new UselessApk();
        String filePath = null;
        String mimeType = null;
        String fileName = null;
        long fileSize = 0L;

        L.log("FileScanner", "getUselessApkFromCursor  start");
        while (c.moveToNext()) {
            try {
                // The _ID value is read and discarded; getColumnIndexOrThrow still makes the row
                // fail if the column is missing.
                c.getInt(c.getColumnIndexOrThrow(MediaStore.Files.FileColumns._ID));
                filePath = c.getString(c.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA));
                fileName = c.getString(c.getColumnIndexOrThrow(MediaStore.Files.FileColumns.TITLE));
                mimeType = c.getString(c.getColumnIndexOrThrow(MediaStore.Files.FileColumns.MIME_TYPE));
                fileSize = Long.valueOf(c.getString(c.getColumnIndexOrThrow(MediaStore.Files.FileColumns.SIZE)));
                if (filePath != null && this.endsWithAny(apkSuffixes, filePath)) {
                    L.log("FileScanner", " APK size: " + fileSize);

                    // Rows that do not parse as a package archive are skipped before any size is
                    // reported.
                    ApkInfo apkInfo = getApkInfoFromPath(filePath, fileName, fileSize);
                    if (apkInfo == null) {
                        continue;
                    }
                    // Unlike the other scanners, which post on every find and pass addToCb along,
                    // this path posts only when addToCb is true.
                    if (addToCb) {
                        RxBus.getInstance().post(new TrashSizeCommand(fileSize, addToCb));
                    }
                    L.log("FileScanner", " APK mimeType: " + mimeType);
                    // A null or empty MIME type is stored as "" so later readers do not see null.
                    if (mimeType != null && !TextUtils.isEmpty(mimeType)) {
                        apkInfo.setMimeType(mimeType);
                    } else {
                        apkInfo.setMimeType("");
                    }
                    try {
                        // Pauses one millisecond for each accepted APK; an interrupt is caught and
                        // printed and the loop goes on.
                        Thread.sleep(1l);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // Duplicate detection uses ApkInfo.equals through List.contains; the same
                    // check in scanApkDir is what merges the two sources.
                    if (!uselessApkList.getApkList().contains(apkInfo)) {
                        uselessApkList.add(apkInfo);
                    }
                }
            } catch (Exception localException) {
                localException.printStackTrace();
            }
        }
        return uselessApkList;
    }

    /**
     * Maps media.type to a storage folder: 1 gives IMAGE_PATH, 2 VIDEO_PATH, 4 AUDIO_PATH, and any
     * other value OTHER_PATH.
     */
    public static String getMediaPath(Media media) {
        int type = media.type;
        String path = "";
        switch (type) {
            case 1:
                path = com.torteren.cleaner.phonebooster.master.cleaner.constants.Constants.IMAGE_PATH;
                break;
            case 2:
                path = com.torteren.cleaner.phonebooster.master.cleaner.constants.Constants.VIDEO_PATH;
                break;
            case 4:
                path = com.torteren.cleaner.phonebooster.master.cleaner.constants.Constants.AUDIO_PATH;
                break;
            default:
                path = com.torteren.cleaner.phonebooster.master.cleaner.constants.Constants.OTHER_PATH;
                break;
        }
        // mkdir creates one level only, so the folder is made only when its parent already exists;
        // the path is returned even if creation fails.
        File fPath = new File(path);
        if (!fPath.exists()) {
            fPath.mkdir();
        }
        return path;
    }


    /**
     * Turns a full path into a single name by replacing every '/' with '*', e.g. "/sdcard/a.jpg"
     * becomes "*sdcard*a.jpg"; decodePath reverses it, so a path that already held '*' does not
     * come back unchanged.
     */
    public static String encodePath(String path) {
        return path.replace("/", "*");
    }

    /**
     * Emits the whole process list as one item for cleanRam's map step; the emitter is not
     * completed here.
     */
    private static void pushRunningProcesses(Context context, ObservableEmitter emitter) {
        emitter.onNext(getRunningProcesses(context));
    }

    /**
     * 扫描apk安装包
     *
     * @param apkFolderPath 扫描的目录
     */
    private void scanApkDir(UselessApk uselessApk, String apkFolderPath, boolean addToCb) {
        // Missing folders, folders that cannot be listed, and folders whose File.length() is not
        // positive end this level at once. Hidden entries are skipped, empty subdirectories are
        // not entered, and an exception ends only the level where it happens.
        try {
            File apkFolder = new File(apkFolderPath);
            if (!apkFolder.exists()) return;
            File[] files = apkFolder.listFiles();
            if (files == null) return;

            // A directory whose File.length() reports 0 is treated as empty and its children are
            // not scanned.
            if (apkFolder.length() <= 0) {
                return;
            }
            for (int i = 0; i < files.length; i++) {
                String filePath = files[i].getAbsolutePath();
                // Any name starting with "." is skipped, whether file or directory, so APKs inside
                // hidden folders are never found by this walk.
                if (CleanUnitUtil.hasPrefix(files[i].getName(), ".")) continue;
                if (files[i].isDirectory()) {
                    File[] children = files[i].listFiles();
                    if (children != null && children.length > 0) {
                        scanApkDir(uselessApk, filePath, addToCb);
                    }
                } else {
                    if (filePath.endsWith(".apk")) {
                        L.log("安装包扫描 ： " + filePath);
                        Context context = BaseApp.getInstance().getContext();
                        PackageManager packageManager = context.getPackageManager();
                        ApkInfo apkInfo = getApkInfo(packageManager, files[i]);
                        if (apkInfo != null && !uselessApk.getApkList().contains(apkInfo)) {
                            uselessApk.add(apkInfo);
                            // Here the size event follows a successful add, so only new APKs are
                            // counted.
                            if (addToCb) {
                                RxBus.getInstance().post(new TrashSizeCommand(apkInfo.getSize(), addToCb));
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            L.log("scanApk err :" + e.getMessage());
        }
    }

    /**
     * f is the freed RAM in GB from computeFreedRam; the stored timestamp is the wall-clock time
     * of this callback on the main thread.
     */
    private static void onRamCleaned(Double f) {
        SPHelper.getInstance().putLong("last_clean_ram_time", System.currentTimeMillis());
        L.log("clean 了 getFreeRAM : " + f);
    }

    private static void logError(Throwable t) {
        L.log(t.getMessage());
    }

    /**
     * With no package or app name, the trailer written by copyStream holds only the source path
     * part.
     */
    public static boolean copyFile(File srcFile, File destFile) throws IOException {
        return copyFileWithAppInfo(srcFile, destFile, null, null);
    }

    /**
     * Copies like copyFile(File, File) and then gives the copy the source's modification time.
     * The creation time cannot be set through java.io.File, so the copy keeps its own.
     */
    public static boolean copyFile(File srcFile, File destFile, long createTime, long modifyTime)
            throws IOException {
        boolean copied = copyFile(srcFile, destFile);
        if (copied) {
            destFile.setLastModified(modifyTime);
        }
        return copied;
    }

    /**
     * Parent directories of the destination are created before the checks, so they can be left
     * behind even when the method returns false.
     */
    public static boolean copyFileWithAppInfo(File srcFile, File destFile, String packageName, String appName)
            throws IOException {
        File parentFile = destFile.getParentFile();
        if (!parentFile.exists()) {
            parentFile.mkdirs();
        }
        // A directory source or destination, or a missing source, returns false without writing
        // anything.
        if (srcFile.isDirectory() || destFile.isDirectory()) {
            return false;
        }
        if (!srcFile.exists()) {
            return false;
        }
        return copyStream(new FileInputStream(srcFile), destFile, srcFile.getPath(), packageName, appName);
    }

    /**
     * Copies the stream into destFile, then appends the marker trailer. It returns true whenever
     * no exception is thrown and false only when destFile is a directory. Both streams are closed
     * in finally blocks, the input even when opening the output fails.
     */
    private static boolean copyStream(InputStream inputStream, File destFile, String srcPath,
                                      String packageName, String appName)
            throws IOException {
        boolean successFlag = true;
        String filePath;

        if (destFile.isDirectory()) {
            return false;
        }

        try {
            // FileOutputStream truncates an existing destination, so the copy replaces its
            // content.
            FileOutputStream outputStream = new FileOutputStream(destFile);
            try {
                // Copies in 1 KiB chunks, writing only the len bytes each read returned.
                byte[] buf = new byte[1024];
                int len;
                while ((len = inputStream.read(buf)) != -1) {
                    outputStream.write(buf, 0, len);
                }
                L.log("copyFileTo 原文件路径 : " + srcPath);
                // 文件末尾追加 "\n::原路径#1"，包名和应用名都有时再追加 "包名&&应用名#2"，由 readMarkerInfo 解析
                filePath = "\n::" + srcPath + "#1"
                        + (!TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(appName)
                        ? packageName + "&&" + appName + "#2" : "");
                L.log("copyFileTo 文件末尾添加原文件路径 : " + filePath);

                // For source "/sdcard/a.jpg", package "p" and app "A", the bytes written are
                // "\n::/sdcard/a.jpg#1p&&A#2" in the platform default charset, which readLastLine
                // also uses when given a null encoding.
                outputStream.write(filePath.getBytes());
                outputStream.flush();
            } finally {
                outputStream.close();
            }
        } finally {
            inputStream.close();
        }
        return successFlag;
    }

    /**
     * Reads available RAM, kills every listed process, and returns the available RAM afterwards
     * minus the value before, in GB; the result can be zero or negative if memory did not grow.
     */
    private Double computeFreedRam(Context context, List<ActivityManager.RunningAppProcessInfo> runningAppProcessInfos) {
        double freeRam = DeviceUtils.getAvailRamGb(context);
        L.log("RunningAppProcessInfo size " + runningAppProcessInfos.size() + "\r\n" +
                "clean 前  getFreeRAM : " + freeRam);
        killProcesses(context, runningAppProcessInfos);

        L.log("clean 后 getFreeRAM : " + DeviceUtils.getAvailRamGb(context));
        // Available RAM is read again for the return value, separately from the read used for the
        // message above.
        return DeviceUtils.getAvailRamGb(context) - freeRam;
    }


    /**
     * Reverses encodePath by turning every '*' back into '/'.
     */
    public static String decodePath(String path) {
        return path.replace("*", "/");
    }

    /**
     * Builds a list of RunningAppProcessInfo from the best source for the API level: installed
     * packages on O and above, running services on N, /proc via AndroidProcesses on Lollipop, and
     * ActivityManager directly below that.
     */
    public static List<ActivityManager.RunningAppProcessInfo> getRunningProcesses(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> outList = new ArrayList<>();
        String lastProcessName = "";
        if (Utils.isAtLeastO()) {
            // On O and above there is no running-process list, so every installed package (with
            // the uninstalled-package flag) becomes an entry named by its package and marked
            // background; the uid is passed in the constructor's pid position.
            List<PackageInfo> list = context.getPackageManager().getInstalledPackages(getInstalledFlags());
            for (PackageInfo pi : list) {
                ActivityManager.RunningAppProcessInfo aInfo = new ActivityManager.RunningAppProcessInfo(
                        pi.packageName, pi.applicationInfo.uid, null);
                aInfo.uid = pi.applicationInfo.uid;
                aInfo.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
                outList.add(aInfo);
            }
            return outList;
        } else if (Utils.isAtLeastN()) {
            List<ActivityManager.RunningServiceInfo> serviceInfos;
            ActivityManager.RunningAppProcessInfo aInfo;
            serviceInfos = activityManager.getRunningServices(1000);
            for (ActivityManager.RunningServiceInfo serviceInfo : serviceInfos) {
                aInfo = new ActivityManager.RunningAppProcessInfo(
                        serviceInfo.process,
                        serviceInfo.pid, null);
                aInfo.uid = serviceInfo.uid;
                aInfo.importance = serviceInfo.foreground ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND : ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
                // Only consecutive repeats of a process name are merged, so services for processes
                // A, A, B, A give A, B, A.
                if (!lastProcessName.equals(serviceInfo.process)) {
                    lastProcessName = serviceInfo.process;
                    outList.add(aInfo);
                }
            }
            return outList;
        } else if (Utils.isAtLeastLollipop()) {
            List<AndroidAppProcess> androidAppProcesses = AndroidProcesses.getRunningAppProcesses();

            for (AndroidAppProcess androidAppProcess : androidAppProcesses) {
                ActivityManager.RunningAppProcessInfo appProcessInfo = new ActivityManager.RunningAppProcessInfo(
                        androidAppProcess.name, androidAppProcess.pid, null);
                appProcessInfo.uid = androidAppProcess.uid;
                appProcessInfo.importance = androidAppProcess.foreground ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND : ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
                outList.add(appProcessInfo);
            }
            return outList;
        } else {
            return activityManager.getRunningAppProcesses();
        }
    }


    /**
     * 获取自定义目录
     */
    public static List<String> getCustomFolders() {
        // Lists the non-file entries directly under Constants.SDCARD_PATH, leaving out the
        // standard public folders such as DCIM, Download and Music.
        String sdcardPath = Environment.getExternalStorageDirectory() + File.separator;
        String[] SYSTEM_FOLDERS_ROLT = new String[]{
                sdcardPath + Environment.DIRECTORY_ALARMS,
                sdcardPath + Environment.DIRECTORY_DCIM,
                sdcardPath + Environment.DIRECTORY_DOWNLOADS,
                sdcardPath + Environment.DIRECTORY_MOVIES,
                sdcardPath + Environment.DIRECTORY_MUSIC,
                sdcardPath + Environment.DIRECTORY_NOTIFICATIONS,
                sdcardPath + Environment.DIRECTORY_PICTURES,
                sdcardPath + Environment.DIRECTORY_PODCASTS,
                sdcardPath + Environment.DIRECTORY_RINGTONES,
        };
        // The exclusion compares absolute path strings exactly, so it works only when SDCARD_PATH
        // gives the same prefix as getExternalStorageDirectory().
        File root = new File(Constants.SDCARD_PATH);
        File[] files = root.listFiles();
        List<String> folderArrList = new ArrayList<>();
        if (files != null) {
            for (File file : files) {
                // !isFile() keeps directories and also entries that are neither files nor
                // directories.
                if (!file.isFile()
                        && !Arrays.asList(SYSTEM_FOLDERS_ROLT).contains(file.getAbsolutePath())) {
                    folderArrList.add(file.getAbsolutePath());
                }
            }
        }
        return folderArrList;
    }


    /**
     * Returns the last line in the file
     *
     * @param file     the file to read from
     * @param encoding the encoding of the content
     * @return the last line in the file, an empty string for an empty file, or null if the
     * file can't be read
     */
    private static String readLastLine(File file, String encoding) throws IOException {
        // FileNotFoundException gives null, but other I/O errors propagate to the caller.
        if (!file.exists() || file.isDirectory() || !file.canRead()) return null;
        RandomAccessFile raf = null;
        try {
            raf = new RandomAccessFile(file, "r");
            long len = raf.length();

            // An empty file yields "" rather than null.
            if (len == 0L) {
                return "";
            } else {
                // The scan starts with the byte before the last one, so a newline at the very end
                // does not end the search. For "ab\ncd" (length 5) it reads 'c' at 3, then '\n' at
                // 2, and returns "cd".
                long pos = len - 1;
                long start = 0;

                while (pos > 0) {
                    pos--;
                    raf.seek(pos);

                    // If no newline is found down to offset 0, start stays 0 and the whole file is
                    // returned.
                    if (raf.readByte() == '\n') {
                        start = pos + 1;
                        break;
                    }
                }

                // Everything from start to the end of the file is read as one line, including any
                // trailing '\n'.
                raf.seek(start);

                byte[] bytes = new byte[(int) (len - start)];
                raf.read(bytes);

                // A null encoding decodes with the platform default charset, matching the
                // String.getBytes() used in copyStream.
                if (encoding == null) {
                    return new String(bytes);
                } else {
                    return new String(bytes, encoding);
                }
            }

        } catch (FileNotFoundException e) {
            return null;
        } finally {
            if (raf != null)
                try {
                    raf.close();
                } catch (Exception e2) {
                }
        }
    }


    /**
     * Returns a three-element array: source path, package name and app label.
     */
    public static String[] readMarkerInfo(File source) throws IOException {
        String[] info = new String[3];
        String line = readLastLine(source, null);
        // Only a last line beginning with "::" counts as a marker; otherwise the path is "" and
        // the other two stay null.
        if (!TextUtils.isEmpty(line) && line.startsWith("::")) {
            // For "::/sdcard/a.jpg#1p&&A#2", "#1" sits at index 15, so the path is substring(2,
            // 15) = "/sdcard/a.jpg"; lastIndexOf uses the last "#1" in the line.
            int index1 = line.lastIndexOf("#1");
            info [0] = line.substring(2, index1);
            int index2 = line.lastIndexOf("#2");
            // The package part is read only when "#2" comes after "#1"; here substring(17, 21)
            // gives "p&&A".
            if (index2 > index1) {
                String packageInfo = line.substring(index1 + 2, index2);
                String[] package_label  = packageInfo.split("&&");
                // Exactly two parts are needed, so a label that itself contains "&&" leaves both
                // fields unset.
                if (null != package_label  && 2 == package_label.length) {
                    info[1] = package_label[0];
                    info[2] = package_label[1];
                }
            }
            // When no package was recovered, a fixed default package name and label are filled in,
            // so a valid marker always has all three fields set.
            if (TextUtils.isEmpty(info[1])) {
                info[1] = "com.whatsapp";
                info[2] = "WhatsApp";
            }
        } else {
            info[0]="";
        }
        return info;
    }


    /**
     * Descends into every directory, hidden ones included, but leaves out files whose names start
     * with "."; a path that cannot be listed gives an empty list.
     */
    public static ArrayList<File> listFilesRecursive(String filePath) {
        File file = new File(filePath);
        File[] files = file.listFiles();
        ArrayList<File> fileList = new ArrayList<File>();
        if (files != null) {
            ArrayList<File> arrayList = new ArrayList<File>(Arrays.asList(files));

            for (File resultFile : arrayList) {
                if (resultFile.isDirectory()) {
                    fileList.addAll(listFilesRecursive(resultFile.getAbsolutePath()));
                } else if (!resultFile.getName().startsWith(".")) {
                    fileList.add(resultFile);
                }
            }
        }
        return fileList;
    }

    /**
     * updateRemoteViews runs through BaseApp.post instead of on the calling thread.
     */
    private void scheduleRemoteViewUpdate() {
        BaseApp.post(() -> updateRemoteViews());
    }

    /**
     * Both flags ask for packages that were uninstalled but kept their data; the newer constant is
     * chosen from N upward.
     */
    private static int getInstalledFlags() {
        return Utils.isAtLeastN() ? PackageManager.MATCH_UNINSTALLED_PACKAGES : PackageManager.GET_UNINSTALLED_PACKAGES;
    }

    /**
     * Passes false, so the notification shows the cached percentage without measuring again.
     */
    private void updateRemoteViews() {
        RemoteViewManager.INSTANCE.setRamPercent(getCachePercentRounded(false));
    }

    /**
     * Returns used RAM as a percentage of total RAM and caches it in cachedRamPercent.
     */
    public float getCachePercent(boolean forceUpdate) {
        // Before the first call the cached value is -1, so it is always measured once even with
        // forceUpdate false.
        if (this.cachedRamPercent < 0.0f || forceUpdate) {
            long total = DeviceUtils.getTotalRamGb();
            double availRaw = (double) DeviceUtils.getAvailRamGb(BaseApp.getInstance().getContext());
            double totalms = (double) total;
            // A total of 0 would make the division meaningless, so the percentage is set to 0.
            if (total != 0) {
                this.cachedRamPercent =
                        (float) (CleanUnitUtil.divide2(totalms - availRaw, totalms) * 100.0);
            } else {
                this.cachedRamPercent = 0.0f;
            }
            // Only a forced refresh pushes the value to the notification views.
            if (forceUpdate) {
                scheduleRemoteViewUpdate();
            }
        }
        return this.cachedRamPercent;
    }

    /**
     * 根据实际清理数量返回展示用的数量，数量不大于 0 时返回 10~99 的随机值
     */
    public int getDisplayCleanCount(int count) {
        // For any count of 0 or below the existing comment's random value applies: nextInt(90)
        // gives 0 to 89, so the result is 10 to 99.
        if (count <= 0) {
            LogUtil.logInfo(className, "清理异常情况，" + count);
            return new Random().nextInt(90) + 10;
        }
        // Counts from 1 to 99 are multiplied by five: 20 shows as 100 and 99 as 495.
        if (count < 100) {
            LogUtil.logInfo(className, "清理实际情况，0到100之间");
            return count * 5;
        }
        // From 100 up the real count is shown, so 100 displays as 100, below the 495 shown for 99.
        LogUtil.logInfo(className, "清理实际情况，大于100");
        return count;
    }


    /**
     * 获取 ram 的使用百分比
     *
     * @param forceUpdate true 强制更新
     */
    public int getCachePercentRounded(boolean forceUpdate) {
        // Math.round rounds halves up, so 62.5 becomes 63.
        return Math.round(getCachePercent(forceUpdate));
    }

    /**
     * 删除文件
     */
    public boolean deleteRecursive(File file) {
        // A path that does not exist gives the result of delete() on it, which is false.
        if (!file.exists()) {
            return file.delete();
        } else {
            // Callers here pass only directories; when listing gives null the method returns true
            // and nothing is removed.
            File[] files = file.listFiles();
            // Child results are ignored; success depends only on deleting the top directory, which
            // fails while any child remains.
            if (files == null) {
                return true;
            }
            for (int index = 0; index < files.length; index++) {
                if (files[index].isDirectory()) {
                    deleteRecursive(files[index]);
                } else {
                    files[index].delete();
                }
            }
            // The top directory is deleted last, after its children.
            return file.delete();
        }
    }

    /**
     * 获取目录大小，忽略隐藏文件
     */
    public long getDirSize(File src) {
        // Hidden entries are skipped at every level, hidden directories' contents included; a
        // missing or unlistable directory counts as 0.
        long result = 0L;
        if (!src.exists()) {
            return 0L;
        }
        File[] files = src.listFiles();
        if (files == null) {
            return 0L;
        }
        for (int i = 0; i < files.length; i++) {
            // Files are measured with getFileLength, which is File.length(), so a file that
            // vanishes during the walk adds 0.
            if (!CleanUnitUtil.hasPrefix(files[i].getName(), ".")) {
                if (files[i].isDirectory()) {
                    result += getDirSize(files[i]);
                } else {
                    result += getFileLength(files[i]);
                }
            }
        }
        return result;
    }

    /**
     * 计算给定列表中所有文件的大小总和
     *
     * @param fileList 待计算大小的文件列表
     * @return 列表中所有文件大小的总和（字节单位）
     */
    public long sumFileSizes(List<File> fileList) {
        // The body returns on its first pass, so the list is summed once; an empty list gives 0.
        long totalSize = 0L;

        // Files that no longer exist add 0 because File.length() returns 0 for them.
        while (true) {
            for (File file : fileList) {
                totalSize += getFileLength(file);
            }

            return totalSize;
        }
    }

    /**
     * 计算给定列表中所有文件的大小总和
     */
    public long sumListSizes(List<File> fileList) {
        // Same summation as sumFileSizes: one pass, missing files add 0.
        long totalSize = 0L;

        while (true) {
            for (File file : fileList) {
                totalSize += getFileLength(file);
            }

            return totalSize;
        }
    }


    /**
     * The shared length measure used by the recursive size methods; 0 for a missing file.
     */
    public long getFileLength(File file) {
        return file.length();
    }


    /**
     * 扫描并收集各个应用程序的外部缓存信息
     *
     * @param pathMap  按类别分组的应用列表
     * @param addToCb 随 TrashSizeCommand 发送的标记
     * @return 扫描到的应用程序缓存信息
     */
    public AppCache collectAppCaches(
            ArrayMap<String, List<AppInfo>> pathMap, boolean addToCb) {
        // Uses the whitelist map and package list fetched once per call; an exception anywhere
        // ends the scan and returns the apps collected so far.
        AppCachePathHelper appCacheHelper = AppCachePathHelper.getInstance();
        AppCache appCache = new AppCache();
        // 获取缓存白名单信息
        Map<String, TrashWhiteListInfo> whiteListInfoMap =
                TrashWhiteListInfoDaoHelper.getInstance().getCacheInfoMap();
        // Apps whose package is on this list are skipped before any paths are gathered.
        List<String> appWhiteListPackages = CleanWhiteListHelper.getInstance().getAppWhiteListPackages();


        try {
            // If the map has no "no_system_app_key" entry, get returns null and the loop throws,
            // so the catch returns an empty AppCache.
            List<AppInfo> generalAppInfos = pathMap.get("no_system_app_key");//非系统应用
            for (AppInfo appInfo : generalAppInfos) {
                //排除白名单中的应用
                if (appWhiteListPackages.contains(appInfo.getPackageName())) {
                    continue;
                }

                List<String> cachePaths = new ArrayList<String>();
                List<AppCacheModel> appCacheModels = appCacheHelper.getAppCacheModels(appInfo.getPackageName());
                for (AppCacheModel cacheModel : appCacheModels) {
                    cachePaths.add(cacheModel.getPath());
                }

                // Children of the app's external folder whose lower-cased name contains "cache"
                // are added, skipping any path already listed from the helper's models by exact
                // string match.
                File dir = new File(appInfo.getExternalPath());
                File[] dirFiles = dir.listFiles();
                if (dir.exists() && dirFiles != null) {
                    for (File file : dirFiles) {
                        if (file.getName().toLowerCase().contains("cache")) {
                            if (cachePaths == null) {
                                cachePaths = new ArrayList<>();
                            }
                            boolean exist = false;
                            for (String cachePath : cachePaths) {
                                if (cachePath.equals(file.getAbsolutePath())) {
                                    exist = true;
                                    break;
                                }
                            }
                            if (!exist) {
                                cachePaths.add(file.getAbsolutePath());
                            }
                        }
                    }
                }
                // cachePath gets a trailing "/"; the list holds the helper paths plus the
                // discovered "cache" folders.
                if (null != cachePaths && !cachePaths.isEmpty()) {
                    appInfo.setCachePath(appInfo.getExternalPath() + "/");
                    appInfo.setCachePathList(cachePaths);
                    // 遍历缓存路径列表并排除白名单中的路径
                    List<TrashFile> trashFiles = new ArrayList<TrashFile>();
                    List<String> removePathList = new ArrayList<String>();
                    long size = 0L;

                    for (String path : cachePaths) {
                        // A matched whitelist entry is removed from the map, so one entry excludes
                        // only the first occurrence of its path during this call.
                        if (whiteListInfoMap.size() > 0) {
                            if (whiteListInfoMap.containsKey(path)) {
                                whiteListInfoMap.remove(path);
                                removePathList.add(path);
                                continue;
                            }
                        }
                        TrashFile trashFile = new TrashFile();
                        trashFile.path = path;
                        // Reported cache size is the folder size scaled by 1.2 and truncated: a
                        // 1,000,000-byte folder counts as 1,200,000.
                        trashFile.size = (long) (getPathSize(path) * 1.2f);
                        size += trashFile.size;
                        trashFiles.add(trashFile);
                    }

                    // Whitelisted paths are taken out of the app's cache path list after the loop,
                    // not while iterating cachePaths.
                    for (String path : removePathList) {
                        appInfo.getCachePathList().remove(path);
                    }

                    // Apps with nothing to free are left out; each included app posts its own
                    // scaled total, is marked type 1, and is followed by a 1 ms pause.
                    if (size > 0L) {
                        RxBus.getInstance().post(new TrashSizeCommand(size, addToCb));
                        appInfo.setCacheSize(size);
                        appInfo.setType(1);

                        appCache.add(appInfo, trashFiles);
                        Thread.sleep(1);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            L.log("scan trash getAppExternalCache err : " + e.getMessage());
        }

        return appCache;
    }

    /**
     * 收集卸载应用残留文件的信息
     *
     * @param folderPath   要扫描的文件夹路径
     * @param appInfos     已安装应用列表
     * @return 返回卸载应用的残留文件信息
     */
    public UninstallResidual collectUninstallResidual(String folderPath,
                                                      List<AppInfo> appInfos, boolean addToCb) {
        // Finds subfolders of folderPath named like a package that no installed app in appInfos
        // owns; no size event is posted here.
        UninstallResidual uiTrash = new UninstallResidual();
        List<TrashFile> fileList = new ArrayList<TrashFile>();

        // 提取已安装应用的包名列表
        List<String> appPackageNames = new ArrayList<>();
        // Package names are collected into a list, so each folder check is a linear scan.
        for (AppInfo info : appInfos) {
            appPackageNames.add(info.getPackageName());
        }

        try {
            // 遍历外部文件夹并查找与应用无关的包名文件夹
            File file = new File(folderPath);
            if (file.exists()) {
                File[] subFiles = file.listFiles();
                // If listFiles returns null the loop throws, the catch ends the scan, and an empty
                // or partial file list is still set on the result.
                for (int i = 0; i < subFiles.length; i++) {
                    if (subFiles[i].isDirectory()) {
                        String filePath = subFiles[i].getAbsolutePath();
                        String dirName = subFiles[i].getName();
                        // 如果该文件夹名符合包名规则且不在安装的应用列表中，则判定为卸载应用的残留文件
                        if (RegexUtils.isPackageName(dirName) && !appPackageNames.contains(dirName)) {
                            // Size is the full recursive size from getPathSize, hidden files
                            // included and without the 1.2 factor used for caches.
                            long size = getPathSize(filePath);
                            TrashFile trashFile = new TrashFile();
                            trashFile.path = filePath;
                            trashFile.size = size;
                            fileList.add(trashFile);
                        }
                    }
                }
            }
        } catch (Exception e) {
            L.log("卸载残留文件夹 : " + e.getMessage());
        }
        uiTrash.setFileList(fileList);
        return uiTrash;
    }

    /**
     * 返回 ramPercent
     *
     * @param isStatic 是否强制更新
     * @param isLarge  是否保留一位小数
     */
    public String formatRamPercent(boolean isStatic, boolean isLarge) {
        // With isLarge the percentage keeps one decimal: 62.5 gives "62.5".
        if (isLarge) {
            // Locale.ENGLISH fixes the decimal separator to '.'; the pattern needs no integer
            // digit, so 0.4 formats as ".4".
            DecimalFormat decimalFormat = new DecimalFormat("###.0",
                    new DecimalFormatSymbols(Locale.ENGLISH));
            return decimalFormat.format(getCachePercent(isStatic));
        }
        // Otherwise the rounded integer from getCachePercentRounded is returned as a string, e.g.
        // "63".
        return String.valueOf(getCachePercentRounded(isStatic));
    }

    /**
     * Adds trashSize to the total persisted under "total_clean_trash_size", starting from 0 when
     * nothing is stored.
     */
    public void addTotalCleanSize(long trashSize) {
        long clearTrash = SPHelper.getInstance().getLong("total_clean_trash_size", 0L);
        clearTrash += trashSize;
        SPHelper.getInstance().putLong("total_clean_trash_size", clearTrash);
    }


    /**
     * 结束后台进程以释放内存
     */
    public void cleanRam(Context context) {
        // The process list is built and killed on the Schedulers.io() scheduler. The freed amount
        // is delivered on the main thread, where last_clean_ram_time is stored.
        Observable.create((ObservableOnSubscribe<Object>) emitter ->
                pushRunningProcesses(context, emitter)
        ).map(o -> {
            // The emitted item is the list from getRunningProcesses, cast back before the
            // kill-and-measure step.
            return computeFreedRam(context, (List<ActivityManager.RunningAppProcessInfo>) o);
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(f -> {
            // Any error from listing or killing goes to logError instead of onRamCleaned.
            onRamCleaned(f);
        }, throwable -> {
            logError(throwable);
        });
    }


    /**
     * Calls killBackgroundProcesses with each entry's process name; on O and above these names are
     * package names from getRunningProcesses.
     */
    public void killProcesses(Context context, List<ActivityManager.RunningAppProcessInfo> infos) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (Iterator localIterator = infos.iterator(); localIterator.hasNext(); ) {
            ActivityManager.RunningAppProcessInfo info = (ActivityManager.RunningAppProcessInfo) localIterator.next();
            // Failures for one process are swallowed so the remaining entries are still tried.
            try {
                am.killBackgroundProcesses(info.processName);
            } catch (Exception e) {
            }
        }
    }

    /**
     * 取消扫描
     */
    public void cancelScan() {
        // After this, scanFolders stops at its next check and later calls return at once until
        // resumeScan clears the flag.
        scanCancelled = true;
    }

    /**
     * 恢复扫描
     */
    public void resumeScan() {
        // Must be called before a new scanFolders run if cancelScan was called earlier.
        scanCancelled = false;
    }

    /**
     * 刷新 ram 使用百分比并更新通知栏
     */
    public void refreshRamPercent() {
        // getCachePercent(true) already schedules a view update, so this call queues two updates.
        getCachePercent(true);
        // The second update also reads the freshly cached value.
        scheduleRemoteViewUpdate();
    }

    /**
     * Returns the length taken before deletion if deletion succeeds, else 0.
     */
    public long deleteAndCountSize(File file) {
        // For a directory this is the directory entry's own length, not the size of its contents.
        long fileSize = file.length();
        long freedSize = 0L;
        boolean isClear = false;
        // Directories go through deleteRecursive; plain files are deleted directly.
        if (file.isDirectory()) {
            isClear = deleteRecursive(file);
        } else {
            isClear = file.delete();
        }
        if (isClear) {
            freedSize += fileSize;
        }
        L.log("allFileSize ==> " + freedSize);
        return freedSize;
    }

    /**
     * 获取文件夹大小
     */
    public long getPathSize(String path) {
        // Unlike getDirSize, hidden entries are included; a missing path gives 0.
        long result = 0L;
        File src = new File(path);
        if (src.exists()) {
            File[] files = src.listFiles();
            // A path that cannot be listed, such as a plain file, is measured as its own length.
            if (files == null) {
                return src.length();
            }
            for (int i = 0; i < files.length; i++) {
                if (files[i].isDirectory()) {
                    result += getPathSize(files[i].getPath());
                } else {
                    result += getFileLength(files[i]);
                }
            }
        }
        return result;
    }

    /**
     * 删除文件或目录，删除成功时返回删除前的 length()
     *
     * @param path 要删除的路径
     */
    public long deletePath(String path) {
        // Same as deleteAndCountSize, except a missing path returns 0 without any delete attempt.
        long freeLength = 0L;
        File deletedPath = new File(path);
        // For a directory the counted length is the entry's own length, not its contents.
        if (deletedPath.exists()) {
            long length = deletedPath.length();
            boolean result = false;
            if (deletedPath.isDirectory()) {
                result = deleteRecursive(deletedPath);  // 递归删除目录及其内容
            } else {
                result = deletedPath.delete();  // 删除文件
            }
            if (result) {
                freeLength += length;
            }
        }
        return freeLength;
    }


    /**
     * 扫描并获取应用广告垃圾的信息
     *
     * @param addToCb      随 TrashSizeCommand 发送的标记
     * @return 返回应用广告垃圾的信息
     */
    public synchronized AdTotalTrash collectAdTrash(boolean addToCb) {
        // synchronized on this instance, so it never runs at the same time as getUselessApks. Each
        // cache type from AdsGarbageHelper becomes one AdTrash group.
        AdTotalTrash adTotalTrash = new AdTotalTrash();
        try {
            // An exception anywhere stops the whole scan and returns the groups built so far.
            Map<String, TrashWhiteListInfo> whiteListInfoMap =
                    TrashWhiteListInfoDaoHelper.getInstance().getAdInfoMap();
            AdsGarbageHelper adsGarbageHelper = AdsGarbageHelper.getInstance();
            List<String> cacheTypes = adsGarbageHelper.getCacheTypes();
            L.log("AdsGarbageHelper 广告项条数: " + cacheTypes.size());
            for (String cacheType : cacheTypes) {
                List<TrashFile> trashFiles = new ArrayList<TrashFile>();
                long size = 0L;
                int totalCount = 0;
                List<AdsGarbageModel> AdsGarbageModels = adsGarbageHelper.getCacheModelsByType(cacheType);
                for (AdsGarbageModel adsGarbageModel : AdsGarbageModels) {
                    String path = adsGarbageModel.getPath();
                    // Each whitelist entry is consumed on its first match, as in collectAppCaches.
                    if (whiteListInfoMap.size() > 0) {
                        if (whiteListInfoMap.containsKey(path)) {
                            whiteListInfoMap.remove(path);
                            continue;
                        }
                    }
                    // "Empty_folders" paths count only when they exist and list with zero
                    // children.
                    if ("Empty_folders".equals(cacheType)) {
                        File file = new File(path);
                        if (!file.exists()) {
                            continue;
                        }
                        File[] children = file.listFiles();
                        // A path that cannot be listed gives null and is not added.
                        if (children != null && children.length == 0) {
                            L.log("广告垃圾: " + "添加空文件夹 path: " + path);
                            TrashFile trashFile = new TrashFile();
                            trashFile.path = path;
                            // An empty folder's size is its own directory length, and its file
                            // count is 0.
                            trashFile.size = new File(path).length();
                            size += trashFile.size;
                            totalCount += countFilesIn(path);
                            trashFiles.add(trashFile);
                        }
                    } else {
                        TrashFile trashFile = new TrashFile();
                        trashFile.path = path;
                        // Other types use the recursive size scaled by 1.2, and their file count
                        // includes hidden files.
                        trashFile.size = (long) (getPathSize(path) * 1.2f);
                        size += trashFile.size;
                        totalCount += countFilesIn(path);
                        trashFiles.add(trashFile);
                    }
                }
                // A group whose sizes sum to 0 is dropped, which can happen to empty folders whose
                // directory length reads 0.
                if (size > 0L) {
                    RxBus.getInstance().post(new TrashSizeCommand(size, addToCb));
                    // size above 0 means at least one model was added, so get(0) always has an
                    // element here.
                    AdTrash adTrash = new AdTrash(AdsGarbageModels.get(0).getCacheTypeName());
                    adTrash.setAdsGarbageType(AdsGarbageModels.get(0).getAdsGarbageType());
                    adTrash.setCacheType(cacheType);
                    adTrash.countTotalSize(size);
                    adTrash.setTotalCount(totalCount);
                    adTrash.getFileList().addAll(trashFiles);
                    adTotalTrash.addAdTrash(adTrash);
                    Thread.sleep(1);
                }

            }
        } catch (Exception e) {
            L.log("scan trash getAdTrash err : " + e.getMessage());
            e.printStackTrace();
        }
        return adTotalTrash;
    }

    /**
     * 统计目录下的文件数
     */
    public int countFilesIn(String folder) {
        // isIgnoreDir is false, so hidden files and folders are counted too.
        return countFiles(new File(folder), false);
    }

    /**
     * 获取无用的apk
     */
    public synchronized UselessApk getUselessApks(boolean addToCb) {
        // synchronized, so it never runs at the same time as collectAdTrash; collectApkTrash runs
        // the same scan without the lock.
        return scanUselessApk(BaseApp.getInstance().getContext(), addToCb);
    }

    /**
     * Length of the path itself without recursion; 0 when it does not exist.
     */
    public long getPathFileSize(String path) {
        File srcFile = new File(path);
        if (srcFile.exists()) {
            return srcFile.length();
        }
        return 0L;
    }

    /**
     * 收集无用的APK的信息
     *
     * @param addToCb 随 TrashSizeCommand 发送的标记
     * @return 无用的APK的相关信息
     */
    public ApkTrash collectApkTrash(boolean addToCb) {
        // The scan runs directly, without the lock that getUselessApks takes.
        ApkTrash apkTrash = new ApkTrash();
        UselessApk uselessApks = scanUselessApk(BaseApp.getInstance().getContext(), addToCb);
        List<ApkInfo> apkList = uselessApks.getApkList();
        apkTrash.setFileList(apkList);
        if (apkList != null && !apkList.isEmpty()) {
            // Sorts newest first by lastModified; APKs found only in MediaStore have no
            // lastModified set by getApkInfoFromPath.
            Collections.sort(apkList, new Comparator<ApkInfo>() {
                @Override
                public int compare(ApkInfo o1, ApkInfo o2) {
                    return Long.compare(o2.getLastModified(), o1.getLastModified());
                }
            });
            // The total is the sum of each ApkInfo's size, so cursor entries contribute their
            // MediaStore size.
            long size = 0L;
            for (ApkInfo apkInfo : apkList) {
                size += apkInfo.getSize();
            }
            apkTrash.setSize(size);
        }
        return apkTrash;
    }

    /**
     * 获取 DCIM 缩略图目录的信息
     */
    public DCIMThumbnails collectDcimThumbnails() {
        // When the folder is missing, no file is set on the result.
        DCIMThumbnails thumbnails = new DCIMThumbnails();
        // Uses the exact ".thumbnails" folder name; the recursive size includes hidden files.
        String path = Constants.SDCARD_PATH + "/DCIM/.thumbnails";
        if (new File(path).exists()) {
            TrashFile trashFile = new TrashFile();
            trashFile.path = path;
            trashFile.size = getPathSize(path);

            thumbnails.setFile(trashFile);
        }
        return thumbnails;

    }

    /**
     * 获取大文件列表
     */
    public LargeFiles collectLargeFiles(boolean addToCb) {
        // Collects files over 10 MiB under the storage root, then leaves out whitelisted paths.
        LargeFiles largeFiles = new LargeFiles();
        List<LargeFileBean> files = findLargeFiles(Constants.SDCARD_PATH, addToCb);
        if (files != null && !files.isEmpty()) {
            // Orders files in reverse of LargeFileBean's natural ordering.
            Collections.sort(files, Collections.reverseOrder());
            Map<String, TrashWhiteListInfo> apkWhiteListInfoMap = TrashWhiteListInfoDaoHelper.getInstance().getAllFileTypeInfoMap();
            for (LargeFileBean fileInfo : files) {
                // Whitelisted files were already reported in size events during findLargeFiles;
                // here they are only left out of the result.
                if (apkWhiteListInfoMap.size() > 0) {
                    if (apkWhiteListInfoMap.containsKey(fileInfo.path)) {
                        apkWhiteListInfoMap.remove(fileInfo.path);
                        L.log("FileScanner", "排除白名单文件 APK path: " + fileInfo.path);
                        continue;
                    }
                }
                largeFiles.addFile(fileInfo);
            }
        }
        return largeFiles;
    }

    /**
     * pendingPaths is not cleared, so calling this twice appends the same entries again.
     */
    public void mergePendingPaths() {
        // The timestamp is stored every time, even when pendingPaths is empty.
        cleanedPaths.addAll(pendingPaths);
        SPHelper.getInstance().putLong("last_clean_system_cache_time", TimeUtil.currentTimeMillis());
    }

    /**
     * 逐级扫描非隐藏目录并发送当前扫描路径，调用 cancelScan 后停止
     *
     * @param folderPath 扫描起始路径
     */
    public void scanFolders(String folderPath) {
        // Walks visible directories depth first and posts each path as a ScanningCommand before
        // descending into it.
        try {
            File file = new File(folderPath);
            if (file.exists()) {
                File[] subFiles = file.listFiles();
                // The flag is checked before each entry, so a cancel stops the loop at this level
                // too.
                for (int i = 0; i < subFiles.length && !scanCancelled; i++) {
                    if (!CleanUnitUtil.hasPrefix(subFiles[i].getName(), ".") && subFiles[i].isDirectory()) {
                        // Waits 100 ms per directory; an interrupt ends this level through the
                        // catch below.
                        Thread.sleep(100L);
                        String filePath = subFiles[i].getAbsolutePath();
                        // Posting happens before recursion, so a parent's path always appears
                        // before its children's.
                        RxBus.getInstance().post(new ScanningCommand(filePath));
                        scanFolders(subFiles[i].getAbsolutePath());
                        // Returning here keeps the parent levels from continuing once a deeper
                        // level saw the cancel.
                        if (scanCancelled) {
                            return;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 扫描大文件
     *
     * @param folderPath 扫描起始路径
     * @param addToCb    随 TrashSizeCommand 发送的标记
     * @return 返回大于10M的文件集合
     */

    public List<LargeFileBean> findLargeFiles(String folderPath, boolean addToCb) {
        // Returns files strictly larger than 10 MiB, skipping hidden entries and anything under
        // the trash directory; an exception ends only the level where it occurs.
        List<LargeFileBean> fileList = new ArrayList<>();
        try {
            File file = new File(folderPath);
            if (!file.exists()) return fileList;
            File[] subFiles = file.listFiles();
            if (subFiles == null) return fileList;
            // As in scanApkDir, a folder whose File.length() is not positive is not scanned.
            if (file.length() <= 0) {
                return fileList;
            }
            for (int i = 0; i < subFiles.length; i++) {
                // Hidden files and hidden folders are both skipped, so nothing under a dot-folder
                // is found.
                if (CleanUnitUtil.hasPrefix(subFiles[i].getName(), ".")) {
                    continue;
                }
                // The trash directory is excluded by string prefix on the path, so recovered
                // copies are not reported as large files.
                if (CleanUnitUtil.hasPrefix(subFiles[i].getPath(), FileConstants.Companion.getTrashDir())) {
                    continue;
                }
                if (subFiles[i].isDirectory()) {
                    File[] children = subFiles[i].listFiles();
                    // Empty or unlistable subdirectories are not entered.
                    if (children != null && children.length > 0) {
                        fileList.addAll(findLargeFiles(subFiles[i].getAbsolutePath(), addToCb));
                    }
                } else {
                    String filePath = subFiles[i].getAbsolutePath();
                    long size = subFiles[i].length();
                    // 10485760 is 10 × 1024 × 1024 bytes; a file of exactly that size is left out
                    // because the test is strict.
                    if (size > 10485760L) {
                        RxBus.getInstance().post(new TrashSizeCommand(size, addToCb));
                        LargeFileBean fileInfo = new LargeFileBean();
                        fileInfo.path = filePath;
                        fileInfo.size = size;
                        fileList.add(fileInfo);
                    }
                }
            }
        } catch (Exception e) {
            L.log("scanLargeFiles err :" + e.getMessage());
        }

        return fileList;
    }

    /**
     * A plain file counts as 1 and a missing path as 0. With isIgnoreDir true, hidden entries are
     * skipped at every level. For a folder holding a.txt, .x and sub/b, false gives 3 and true
     * gives 2.
     */
    public int countFiles(File src, boolean isIgnoreDir) {
        int result = 0;
        if (src.exists()) {
            File[] files = src.listFiles();
            // A null listing on something that is not a file counts as 0.
            if (files == null) {
                if (src.isFile()) {
                    return 1;
                }
                return 0;
            } else {
                for (int i = 0; i < files.length; i++) {
                    // With isIgnoreDir false, every entry is counted, hidden ones included.
                    if (!isIgnoreDir || !CleanUnitUtil.hasPrefix(files[i].getName(), ".")) {
                        if (files[i].isDirectory()) {
                            result += countFilesByPath(files[i].getPath(), isIgnoreDir);
                        } else {
                            result++;
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Path-string form used for the recursion in countFiles.
     */
    public int countFilesByPath(String path, boolean isIgnoreDir) {
        return countFiles(new File(path), isIgnoreDir);
    }

    /**
     * 删除旧的文件
     *
     * @param days 最后修改时间早于多少天的旧文件
     */
    public void deleteOldFiles(int days) {
        // Only non-hidden files are considered, since listFilesRecursive omits hidden files;
        // directories themselves are never removed here.
        List<File> oldTrashFiles = listFilesRecursive(FileConstants.Companion.getTrashDir());
        long currentTime = System.currentTimeMillis();
        for (File oldTrashFile : oldTrashFiles) {
            long lastModifiedTime = oldTrashFile.lastModified();
            long elapsedTime = currentTime - lastModifiedTime;
            // days is turned into milliseconds, so 7 means 604,800,000 ms, and only files strictly
            // older than that are deleted.
            if (elapsedTime > TimeUnit.DAYS.toMillis(days)) {
                // The freed size is not used.
                deleteAndCountSize(oldTrashFile);
            }
        }
    }

    /**
     * 列出回收目录下的所有非隐藏文件
     */
    public List<File> listTrashFiles() {
        // Returns every non-hidden file under the trash directory, found through the same
        // recursive listing as deleteOldFiles.
        String path = FileConstants.Companion.getTrashDir();
        File file = new File(path);
        return listFilesRecursive(path);
    }

    /**
     * mkdirs creates the trash directory and any missing parents; its result is not checked.
     */
    public void createFileDir() {
        String path = FileConstants.Companion.getTrashDir();
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

}
