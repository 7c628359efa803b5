/*
 * Builds the installed-app list for the app manager screen and keeps it in step with install and
 * uninstall commands. loadApps runs loadInstalledApps on an io thread, where fillAppInfo sets each
 * app's install time and size, and the usage map read once in the constructor supplies last-used
 * times. onAppsLoaded then sorts the list on the main thread and sends it with isFull set to true.
 * On Android O and later, sizes come synchronously from StorageStatsManager; on earlier versions
 * they come from a reflective getPackageSizeInfo callback that later updates totalSize and redraws
 * one row. The loading flag drops install commands while a full load runs.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.ui.appmanage;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;

import com.torteren.cleaner.phonebooster.master.cleaner.command.AppInstallCommand;
import com.torteren.cleaner.phonebooster.master.cleaner.data.model.AppInfo;
import com.torteren.cleaner.phonebooster.master.cleaner.receiver.AppInstallReceiver;
import com.pelrivik.android.base.BaseApp;
import com.pelrivik.android.base.BasePresenter;
import com.pelrivik.android.base.RxBus;
import com.pelrivik.android.base.utils.L;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class AppManagePresenter<T extends AppManageContract.View> extends BasePresenter<T>{

    /**
     * Last list sent to the view; the install handler adds entries to it and removes entries from
     * it.
     */
    private List<AppInfo> appList;
    /**
     * Sum of the known app sizes. loadApps resets it, and both the io thread and the main thread
     * add to it, so those additions take the presenter's lock.
     */
    private long totalSize;

    /**
     * True from the start of loadApps until its result or error arrives.
     */
    private boolean loading = false;
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Newest last-used time per package. When null, the list is sorted by first install time and
     * no last-used time is shown.
     */
    private Map<String, Long> lastUsedTimes = null;
    private UsageStatsManager usageStatsManager;

    public AppManagePresenter(Context context, T view) {
        super(context, view);
        // Usage stats exist from Lollipop on; on older versions the map stays null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            usageStatsManager = (UsageStatsManager) BaseApp.getInstance().getContext()
                    .getSystemService(Context.USAGE_STATS_SERVICE);
            loadLastUsedTimes();
        }

        // Needs the view at construction time. The subscription ends with the view's lifecycle,
        // and its errors are swallowed.
        RxBus.getInstance().observe(AppInstallCommand.class).compose(viewRef.get().bindToLifecycle()).observeOn(AndroidSchedulers.mainThread()).subscribe(new io.reactivex.functions.Consumer<AppInstallCommand>() {
            @Override
            public void accept(AppInstallCommand appInstallCommand) {
                onInstallCommand(appInstallCommand);
            }
        }, new io.reactivex.functions.Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                ignoreError(throwable);
            }
        });
    }

    /**
     * The value is used only for logging. If the field does not exist, the count is 0.
     */
    private int getLaunchCount(UsageStats usageStats) throws IllegalAccessException {
        Field mLaunchCount = null;
        int count = 0;
        try {
            // Reads a non-public field by reflection; an IllegalAccessException from the read goes
            // to the caller.
            mLaunchCount = usageStats.getClass().getDeclaredField("mLaunchCount");
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        if (mLaunchCount == null) {
            return count;
        }
        count = (int)mLaunchCount.get(usageStats);
        return count;
    }

    private static int compareByLastTimeUsed(AppInfo info1, AppInfo info2) {
        // The arguments are swapped so the most recent time sorts first; for example, 300 comes
        // before 100.
        return Long.compare(info2.getLastTimeUsed(), info1.getLastTimeUsed());
    }

    private static int compareByFirstInstallTime(AppInfo info1, AppInfo info2) {
        // Same swapped order: the most recently installed app comes first.
        return Long.compare(info2.getFirstInstallTime(), info1.getFirstInstallTime());
    }

    @TargetApi(Build.VERSION_CODES.O)
    private long getStorageSizeForUid(int uid) throws IOException {
        Context context = BaseApp.getInstance().getContext();
        StorageStatsManager storageStatsManager = (StorageStatsManager) context
                .getSystemService(Context.STORAGE_STATS_SERVICE);
        StorageManager storageManager = (StorageManager) context
                .getSystemService(Context.STORAGE_SERVICE);

        // query the storage used by the given uid on the first storage volume
        List<StorageVolume> storageVolumes = storageManager.getStorageVolumes();
        if (storageVolumes.size() > 0) {
            String uuidString = storageVolumes.get(0).getUuid();
            // A null volume UUID means the primary internal volume, which
            // StorageManager.UUID_DEFAULT names.
            UUID primaryVolumeUUID = StorageManager.UUID_DEFAULT;
            if (uuidString != null) {
                primaryVolumeUUID = UUID.fromString(uuidString);
            }

            StorageStats stats = storageStatsManager.queryStatsForUid(
                    primaryVolumeUUID, uid);
            // The size is cache bytes plus data bytes plus app bytes for the uid; the method
            // returns 0 when no volume is listed.
            long mem = stats.getCacheBytes() + stats.getDataBytes()
                    + stats.getAppBytes();
            return mem;
        }
        return 0;
    }

    private long queryPackageSize(AppInfo info) {
        try {
            // Always returns 0. The size arrives in the callback, which posts to the main thread
            // to add it to totalSize under the lock, set it on the item and redraw that row.
            Method getSizeInfo = PackageManager.class.getMethod(
                    "getPackageSizeInfo", String.class, IPackageStatsObserver.class);
            getSizeInfo.invoke(context.getPackageManager(), info.getPackageName(),
                    new IPackageStatsObserver.Stub() {
                @Override
                public void onGetStatsCompleted(final PackageStats pStats, boolean succeeded) {
                    final long size = pStats.cacheSize + pStats.dataSize + pStats.codeSize;
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            synchronized (AppManagePresenter.this) {
                                totalSize += size;
                            }
                            info.setSize(size);
                            T t = viewRef.get();
                            if (t != null) {
                                t.showAppInfo(info, totalSize);
                            }
                        }
                    });
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        } catch (AbstractMethodError error) {
            error.printStackTrace();
        }
        return 0;
    }

    private long getAppSize(AppInfo info, int uid) throws IOException {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return getStorageSizeForUid(uid);
        }
        // Before O, the size stays 0 here and is filled in later by the callback.
        queryPackageSize(info);
        return 0;
    }

    private List loadInstalledApps(Integer userId) {
        // The receiver's list is filled in place and returned; a null or empty list is returned
        // unchanged.
        List<AppInfo> appList = AppInstallReceiver.getUserApps();
        if (appList == null || appList.isEmpty()) {
            return appList;
        }
        PackageManager packageManager = context.getPackageManager();
        for (AppInfo appInfo : appList) {
            fillAppInfo(packageManager, appInfo);
            // Only packages found in the usage map get a last-used time.
            if (lastUsedTimes != null && lastUsedTimes.containsKey(appInfo.getPackageName())) {
                appInfo.setLastTimeUsed(lastUsedTimes.get(appInfo.getPackageName()));
            }
        }

        return appList;
    }

    private void fillAppInfo(PackageManager PM, AppInfo item) {
        if (item == null) {
            return;
        }
        // Any exception, such as for a package that is no longer installed, leaves the item partly
        // filled and skips adding its size.
        try {
            PackageInfo packageInfo = PM.getPackageInfo(
                    item.getPackageName(), PackageManager.GET_META_DATA);
            if (packageInfo == null) {
                return;
            }
            item.setFirstInstallTime(packageInfo.firstInstallTime);
            ApplicationInfo applicationInfo = packageInfo.applicationInfo;
            if (applicationInfo == null) {
                return;
            }
            long size = getAppSize(item, applicationInfo.uid);
            // Locked because the pre-O callback adds to totalSize on the main thread.
            synchronized (this) {
                totalSize += size;
            }
            item.setSize(size);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void ignoreError(Throwable throwable) {

    }

    private void resetLoading(Throwable throwable) {
        loading = false;
    }

    private void onInstallCommand(AppInstallCommand appInstallCommand) {
        handleInstallCommand(appInstallCommand);
    }

    private void handleInstallCommand(AppInstallCommand command) {
        // Commands that arrive during a full load are dropped.
        if (loading) {
            return;
        }
        try {
            boolean showLastUsedTime = lastUsedTimes != null;
            if (command.installed) {
                // A new app is filled in and put at the top of the list without re-sorting.
                fillAppInfo(context.getPackageManager(), command.appInfo);
                if (appList == null) {
                    appList = new ArrayList<>();
                }
                appList.add(0, command.appInfo);
                viewRef.get().showAppList(appList, totalSize, false, showLastUsedTime);
            } else {
                // A removal subtracts the app's size and removes only the first entry with that
                // package name.
                if (appList == null || appList.isEmpty()) {
                    return;
                }
                Iterator<AppInfo> iterator = appList.iterator();
                while (iterator.hasNext()) {
                    AppInfo info = iterator.next();
                    if (info.getPackageName().equals(command.packageName)) {
                        totalSize -= info.getSize();
                        iterator.remove();
                        viewRef.get().showAppList(appList, totalSize, false, showLastUsedTime);
                        break;
                    }
                }
            }
        } catch (Exception e) {

        }
    }

    public void loadApps() {
        // loading and totalSize are reset before the io-thread work starts. The value 1 from
        // just(1) reaches loadInstalledApps as userId.
        loading = true;
        totalSize = 0;
        Observable.just(1).map(new Function<Integer, List>() {
            @Override
            public List<AppInfo> apply(Integer userId) {
                return loadInstalledApps(userId);
            }
        }).compose(viewRef.get().bindToLifecycle()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<List>() {
            @Override
            public void accept(List list) {
                onAppsLoaded(list);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                // An error only clears loading; the view is not told.
                resetLoading(throwable);
            }
        });
    }

    @SuppressLint("NewApi")
    private void loadLastUsedTimes() {
        try {
            // Queries yearly buckets from time 0 to now. A package can appear in several buckets,
            // so only its largest last-used time is kept; for example, 100 and 300 give 300.
            List<UsageStats> usageStatsList = usageStatsManager.queryUsageStats(
                    UsageStatsManager.INTERVAL_YEARLY, 0,
                    System.currentTimeMillis());
            lastUsedTimes = new HashMap<>();
            for (UsageStats usageStats: usageStatsList) {
                String packageName = usageStats.getPackageName();
                long time = usageStats.getLastTimeUsed();
                try {
                    if (getLaunchCount(usageStats) != 0) {
                        L.log(packageName + "  mLaunchCount = " + getLaunchCount(usageStats));
                    }
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                Long lastTime = lastUsedTimes.get(packageName);
                if (lastTime == null || lastTime < time) {
                    lastUsedTimes.put(packageName, time);
                }
            }
        } catch (Exception e) {

        }
    }

    private void onAppsLoaded(List list) {
        appList = list;
        // A null list skips sorting but is still sent, and the view then shows its empty state.
        if (appList != null) {
            if (lastUsedTimes == null) {
                Collections.sort(appList, (o1, o2) -> compareByFirstInstallTime(o1, o2));
            } else {
                Collections.sort(appList, (o1, o2) -> compareByLastTimeUsed(o1, o2));
            }
        }
        // isFull set to true marks a complete load. loading is cleared only after the view has the
        // list.
        viewRef.get().showAppList(appList, totalSize, true, lastUsedTimes != null);
        loading = false;
    }
}
