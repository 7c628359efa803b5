/*
 * Configures and drives a statistics client: init stores the configuration in shared preferences,
 * hooks activity lifecycle callbacks and sends the start-up events. When no advertising id is
 * stored, those events go out from a background thread. Every event passes through trackEvent,
 * which reports it with the application context kept by init, so init has to run before any
 * tracking, binding or logging. bindUserId persists the user id and, 500 ms later, resends the
 * start-up events for that user. Device facts such as total memory and storage are read once and
 * cached in preferences, and version changes are found by comparing stored and current version
 * strings.
 */
package com.syvitia.libs.statistics;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.Log;

import bolts.Task;

import com.syvitia.common.AppUtil;
import com.syvitia.common.MLog;
import com.syvitia.libs.base.common.SharedPref;
import com.syvitia.libs.base.constant.Constant;
import com.syvitia.libs.base.utils.IGGLibUtils;
import com.syvitia.libs.statistics.event.AppInteractLaunchEvent;
import com.syvitia.libs.statistics.event.AppRunEvent;
import com.syvitia.libs.statistics.event.CollectInstallPkg;
import com.syvitia.libs.statistics.event.TagInstall;
import com.syvitia.libs.statistics.event.TagRegisterEvent;
import com.syvitia.libs.statistics.event.TagUpdateVersion;
import com.syvitia.libs.statistics.event.TagUsingTime;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

/**
 * Android数据统计sdk<br>
 * 1、在Application初始化IGGAgent， 重复调用会刷新数据<br>
 * 2、登录时候绑定uid<br>
 */
public class IGGAgent {

    private String appKey;
    private String gameIggId;
    /**
     * Category passed with every custom event that logEvent forwards to EventControler.
     */
    private int eventCategory = 5;
    /**
     * Fixed value; nothing in this class changes it, so getTimeZone always returns it.
     */
    private String timeZone = "GMT-5";
    private String userId;
    private String url;
    private String channel;
    private String language;
    private Context context; //  上下文
    private int appId;
    /**
     * Eagerly created single instance; the private constructor leaves getInstance as the only way
     * to reach it.
     */
    private static IGGAgent instance = new IGGAgent();

    private IGGAgent() {
    }

    public static int getAppId(Context context) {
        // Zero is the default when nothing was stored, and persistConfig never writes an appId of
        // 0.
        return SharedPref.getInt(context, "app_id_new", 0);
    }

    public static IGGAgent getInstance() {
        return instance;
    }

    public static String getAppKey(Context context) {
        return SharedPref.getString(context, "app_key", "");
    }

    public static String getUrl(Context context) {
        return SharedPref.getString(context, "url", "");
    }

    public static String getUserId(Context context) {
        return SharedPref.getString(context, "userId", "");
    }

    /**
     * Fields are assigned before persistConfig because it reads them, and language must be set
     * before onLanguageChanged compares it with the stored value. Calling init again re-persists
     * the values and re-sends the start-up events.
     */
    public void init(Context mContext, String url, String language, String channel, int appId, String appKey, String gameIggId) {
        this.context = AppUtil.getAppContext(mContext);
        this.appId = appId;
        this.appKey = appKey;
        this.url = url;
        this.language = language;
        this.channel = channel;
        this.gameIggId = gameIggId;

        persistConfig(mContext);
        if (Constant.DEBUG) {
            Log.e("IGGAgent", "IGGAgent init success , please bind userIdentifier after login");
        }
        /**
         *  Application 生命周期初始化
         */
        try {
            // Casts mContext itself, not the application context; a non-Application argument
            // throws ClassCastException, which is caught so init still reaches the start-up
            // events.
            RegisterActivityLifecycle.register((Application) mContext);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("IGGAgent", "IGGAgent init success , RegisterActivity failed e = " + e.getMessage());
        }
        //START BIND ADVERTISING ID 统计增强 begin
        if (TextUtils.isEmpty(SharedPref.readString(mContext, "AdvertisingId"))) {
            // With no stored advertising id the start-up events run on a new thread; otherwise
            // they run on the caller's thread.
            new Thread(() -> {
                loadAdvertisingId(mContext);
            }).start();
        } else {
            trackStartEvents();
        }
        //END BIND ADVERTISING ID
    }

    /**
     * Same as init, but the app id and key come from IGGLibUtils instead of from the caller.
     */
    public void initWithLibUtils(Context mContext, String url, String language, String channel, String gameIggId) {
        init(mContext, url, language, channel, IGGLibUtils.getAppId(mContext),
                IGGLibUtils.getAppKey(mContext), gameIggId);
    }

    private void loadAdvertisingId(Context context) {
        // No advertising-id provider is in this build, so the id stays empty and the start
        // events go out without it.
        trackStartEvents();
    }

    /**
     * Sends install and register events, an interaction event only when no interaction day is
     * recorded for the stored user, and a run event; the install-package and version checks are
     * scheduled 1.5 s later with Task.delay.
     */
    private void trackStartEvents() {
        /**
         *  1. 安装成功
         *  2. 注册成功
         *  3. 活跃用户
         */
        trackEvent(new TagInstall());
        trackEvent(new TagRegisterEvent());
        String userId = getUserId(context);
        // The key carries the stored user id, so before binding it is checked under the bare
        // prefix and after binding under that user's own key.
        String time = SharedPref.getString(context, "RECORD_DAY_INTERACT_" + userId, "");
        if (TextUtils.isEmpty(time)) {
            trackEvent(AppInteractLaunchEvent.createThrottled(context));
        }
        trackEvent(AppRunEvent.createThrottled(context));

        // Casts the stored context, which came from AppUtil.getAppContext, to Application.
        AppsFlyerHelper.init((Application) context, gameIggId);
        Task.delay(1500L).continueWith(task -> runInstallTasks(task));

    }

    /**
     * Null events are ignored; each event reports itself with the context stored by init.
     */
    public void trackEvent(final BaseEvent baseEvent) {
        if (baseEvent == null)
            return;
        baseEvent.report(context);
    }

    public void bindUserId(String userIdentifier) {
        if (context == null && Constant.DEBUG) {
            //说明没初始化
            Log.e("IGGAgent", "Must Transfer IGGAgent.init(Context mContext, String url, String language, String channel) before this");
            return;
        }
        // persistConfig writes the new id, so getUserId, which the event checks use, returns it
        // from now on.
        userId = userIdentifier;
        persistConfig(context);
        // The start-up events are resent after 500 ms so they are counted under the newly bound
        // user.
        Task.delay(500L).continueWith(task -> trackBindEvents(userIdentifier, task));

        if (Constant.DEBUG) {
            Log.e("IGGAgent", "Bind userIdentifier success ");
        }
    }

    private Object runInstallTasks(Task task) {
        CollectInstallPkg.reportInstallIfDue(context);
        CollectInstallPkg.reportUsageIfDue(context);
        checkVersionUpdate();
        // The return value is unused; it only satisfies continueWith.
        return null;
    }

    private Object trackBindEvents(String userIdentifier, Task task) {
        AppsFlyerHelper.trackUser(context, userIdentifier);
        /**
         *  1. 安装成功
         *  2. 注册成功
         *  3. 活跃用户
         */
        trackEvent(new TagInstall());
        trackEvent(new TagRegisterEvent());
        // Read back from preferences, which bindUserId filled through persistConfig before
        // scheduling this call.
        String userId1 = getUserId(context);
        String time = SharedPref.getString(context, "RECORD_DAY_INTERACT_" + userId1, "");
        if (TextUtils.isEmpty(time)) {
            trackEvent(AppInteractLaunchEvent.createThrottled(context));
        }
        trackEvent(AppRunEvent.createThrottled(context));
        return null;
    }

    public String getTimeZone() {
        return timeZone;
    }

    /**
     * Each value is written only when set, so an empty or zero field keeps what an earlier init
     * stored. For language, the old value is read before it is overwritten so onLanguageChanged
     * can compare the two.
     */
    private void persistConfig(Context mContext) {
        if (appId != 0) {
            SharedPref.putInt(mContext, "app_id_new", appId);
        }
        if (!TextUtils.isEmpty(appKey)) {
            SharedPref.putString(mContext, "app_key", appKey);
        }
        if (!TextUtils.isEmpty(url)) {
            MLog.log("IGGAgent", "setUrl, cache = " + url);
            SharedPref.putString(mContext, "url", url);
        } else
            Log.e("IGGAgent", "URL = null , you must init it");
        if (!TextUtils.isEmpty(userId)) {
            SharedPref.putString(mContext, "userId", this.userId);
        }
        if (!TextUtils.isEmpty(channel)) {
            SharedPref.putString(mContext, "channel", channel);
        }
        if (!TextUtils.isEmpty(gameIggId)) {
            SharedPref.putString(mContext, "gameIggId", gameIggId);
        }
        if (!TextUtils.isEmpty(language)) {
            String cache = SharedPref.readString(mContext, "language");
            SharedPref.putString(mContext, "language", language);
            onLanguageChanged(mContext, cache);
        }
    }

    public static String getChannel(Context context) {
        return SharedPref.getString(context, "channel", "");
    }

    public static String getLanguage(Context context) {
        return SharedPref.getString(context, "language", "");
    }

    /**
     * 版本更新
     * 流程：
     * A.判断AppVersion 是否和上次的不一致，上次的为空则保存一份
     * B.判断设备的SDK VSERSION 不一致，同上
     */
    private void checkVersionUpdate() {
        String cacheAppVersion = SharedPref.getString(context, "APPLASTVERSION", "");
        String cacheDeviceVersion = SharedPref.getString(context, "DEVICELASTVERSION", "");
        String currentAppVersion = "" + AppUtil.getAppVersion(context);
        // Concatenates the API level and the release string, e.g. 33 and "13" give "3313".
        String currentDeviceVertion = Build.VERSION.SDK_INT + Build.VERSION.RELEASE;

        // The first run only stores a baseline and sends nothing; later, a changed app version and
        // a changed device version each send a TagUpdateVersion, so both changing together sends
        // two.
        if (TextUtils.isEmpty(cacheAppVersion)) {
            SharedPref.putString(context, "APPLASTVERSION", currentAppVersion);
        } else if (!currentAppVersion.equals(cacheAppVersion)) {
            //  覆盖安装，版本号不一样，则是更新 app的版本进行更替
            SharedPref.putString(context, "APPLASTVERSION", currentAppVersion);
            trackEvent(new TagUpdateVersion());
        }

        if (TextUtils.isEmpty(cacheDeviceVersion)) {
            SharedPref.putString(context, "DEVICELASTVERSION", currentDeviceVertion);
        } else if (!currentDeviceVertion.equals(cacheDeviceVersion)) {
            //  设备的系统版本更新，则是更新 设备的版本进行更替
            SharedPref.putString(context, "DEVICELASTVERSION", currentDeviceVertion);
            trackEvent(new TagUpdateVersion());
        }
    }

    public static boolean isExternalStorageMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    private static long getTotalStorageBytes() {
        // -1 means unknown: it is returned when storage is not mounted, and it stays -1 when
        // StatFs throws, since the exception is swallowed.
        long totalStorageInBytes = -1;
        if (!isExternalStorageMounted()) {
            return totalStorageInBytes;
        }
        try {
            File file = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(file.getPath());
            long blockSize, totalBlocks;
            // The long getters exist from API 18; older versions use the int ones.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                blockSize = stat.getBlockSizeLong();
                totalBlocks = stat.getBlockCountLong();
            } else {
                blockSize = stat.getBlockSize();
                totalBlocks = stat.getBlockCount();
            }
            // E.g. 4096-byte blocks times 1,000,000 blocks gives 4,096,000,000 bytes.
            totalStorageInBytes = totalBlocks * blockSize;
        } catch (Exception e) {
        }
        return totalStorageInBytes;
    }

    public static String getAdvertisingId(Context context) {
        return SharedPref.getString(context, "AdvertisingId", "");
    }

    public static long getTotalMemory(Context context) {
        // 0 means not cached yet; a read of 0 is not stored, so the next call reads /proc/meminfo
        // again.
        long memory = SharedPref.getLong(context, "memory", 0L);
        if (memory == 0) {
            try {
                memory = readMemTotal(context);
                if (memory != 0) {
                    SharedPref.putLong(context, "memory", memory);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return memory;
    }

    public static long getTotalStorage(Context context) {
        long storage = SharedPref.getLong(context, "storage", 0L);
        // Non-positive values, including the -1 from getTotalStorageBytes, count as not cached and
        // are not stored.
        if (storage <= 0) {
            try {
                storage = getTotalStorageBytes();
                if (storage > 0) {
                    SharedPref.putLong(context, "storage", storage);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return storage;
    }

    private static long readMemTotal(Context context) {
        try {
            FileReader fr = new FileReader("/proc/meminfo");
            BufferedReader br = new BufferedReader(fr, 2048);
            // Only the first line is read, and the MemTotal entry is expected there.
            String meminfo = br.readLine();
            meminfo = meminfo.substring(meminfo.indexOf("MemTotal:"));
            br.close();
            // Strips every non-digit and scales kB to bytes: "MemTotal:  3891456 kB" gives 3891456
            // * 1024 = 3,984,850,944.
            return 1024L * Integer.parseInt(meminfo.replaceAll("\\D+", ""));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public void logEvent(String eventID) {
        if (Constant.DEBUG)
            Log.d("IGGAgent", "event_id = " + eventID);
        // Forwards the id with the fixed category, then also sends a throttled run event.
        EventControler.getInstance().logEvent(context, eventID, eventCategory);
        trackEvent(AppRunEvent.createThrottled(context));

    }

    public void flushEvents() {
        EventControler.getInstance().flush(context);
    }

    private void onLanguageChanged(Context context, String cache) {
        // Runs only when a previous language was stored and differs from the new one, so the first
        // language ever set never counts as a change.
        if (!TextUtils.isEmpty(cache) && !language.equals(cache)) {
            // Clearing the per-user day records lets the interaction event that follows fire again
            // under the new language.
            SharedPref.remove(context, "RECORD_DAY_INTERACT_" + getUserId(context));
            SharedPref.remove(context, "RECORD_DAY_TIME_1_" + getUserId(context));
            getInstance().trackEvent(AppInteractLaunchEvent.createThrottled(context));
            // A zero start time means no foreground period has begun, so no usage time is sent.
            if (RegisterActivityLifecycle.foregroundStartTime != 0) {
                // 发送使用时长 并 重置使用时长
                long durationMillis = System.currentTimeMillis() - RegisterActivityLifecycle.foregroundStartTime;
                Log.e("RegisterAdContainer", "切换语言 " + "使用时长：" + durationMillis);
                // Restarting the timer keeps the next background report from counting this span
                // again.
                RegisterActivityLifecycle.foregroundStartTime = System.currentTimeMillis();
                TagUsingTime tagUsingTime = new TagUsingTime();
                tagUsingTime.durationMillis = durationMillis;
                trackEvent(tagUsingTime);
            }

        }

    }
}
