/*
 * Reads device facts for the app: Build fields (brand, model, OS release), vendor system
 * properties fetched by running getprop in a child process, RAM figures from ActivityManager and
 * the first line of /proc/meminfo, screen metrics from display metrics, and installed packages
 * from PackageManager. Every member is static and the class keeps no fields, so each call
 * recomputes its result. All brand checks go through getBrand, the RAM text methods combine
 * getTotalRamGb with getAvailRamGb, and the vendor version readers call getSystemProperty.
 * canDrawOverlays picks one of three permission checks by SDK level and uses reflection on
 * releases before M.
 */
package com.pelrivik.android.base.utils;

import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.os.Binder;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.TypedValue;

import androidx.annotation.RequiresApi;
import androidx.collection.ArrayMap;

import com.syvitia.common.DeviceUtil;
import com.pelrivik.android.base.BaseApp;
import com.pelrivik.android.base.common.Constants;
import com.pelrivik.android.base.model.AppInfo;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * @Desc 设备相关的工具类
 */
public final class DeviceUtils {

    /**
     * Reads ro.vivo.os.version only when Build.MANUFACTURER equals exactly "vivo"
     * (case-sensitive). Other devices keep the default "0" and get 0.0. If getprop fails or prints
     * nothing, the property read is null and the result is 1. Text that Double cannot parse also
     * falls back to 1. So a vivo device reporting "3.0" gives 3.0, while a non-vivo device gives
     * 0.0.
     */
    public static double getVivoOsVersion() {
        String os = "0";
        String manufacturer = Build.MANUFACTURER;
        if (!TextUtils.isEmpty(manufacturer) && manufacturer.equals("vivo")) {
            os = getSystemProperty("ro.vivo.os.version");
        }
        if (os == null) {
            return 1;
        }
        double result;
        try {
            result = Double.valueOf(os);
        } catch (Exception e) {
            e.printStackTrace();
            result = 1;
        }
        return result;
    }

    @SuppressWarnings("WeakerAccess")
    private static double bytesToGb(long bytes) {
        // Divides by 1024^3, which is 1073741824 and still within int range, to give GiB; for
        // example, 3221225472 bytes gives 3.0. The double casts keep the fraction.
        return (double) bytes / (double) (1024 * 1024 * 1024);
    }

    //DP转换PX
    public static int dpToPx(float dp) {
        // Adds 0.5 to the dp value before scaling it by the system display density, then truncates
        // with the int cast. At density 3.0, 10 dp becomes 10.5 * 3 = 31.5 and returns 31. It uses
        // system metrics, not a Context's metrics.
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp + 0.5f, Resources.getSystem()
                        .getDisplayMetrics());
        return px;
    }

    /**
     * Builds a map with two lists. "install_app_key" holds every installed package except this
     * app's own, and "no_system_app_key" holds only those whose FLAG_SYSTEM bit is clear. Each
     * non-system package gets a separate AppInfo instance in each list, so editing an entry in one
     * list does not touch the other.
     */
    public static ArrayMap<String, List<AppInfo>> getInstalledAppsMap(Context context) {
        List<AppInfo> list = new ArrayList<>();
        List<AppInfo> listNoSystem = new ArrayList<>();
        ArrayMap<String, List<AppInfo>> arrayMap = new ArrayMap<>();
        final PackageManager packageManager = context.getPackageManager();
        try {
            //获取手机内所有应用
            List<PackageInfo> packages = packageManager.getInstalledPackages(0);
            for (PackageInfo packageInfo : packages) {
                // Skips this app's own package, which it identifies through BaseApp's context.
                if (!packageInfo.packageName.equals(BaseApp.getInstance().getContext().getPackageName())) {
                    AppInfo myAppInfo = new AppInfo();
                    myAppInfo.setPackageName(packageInfo.packageName);
                    myAppInfo.setApplicationInfo(packageInfo.applicationInfo);
                    myAppInfo.setExternalPath(
                            Constants.EXTERNAL_DATA_PATH
                                    + packageInfo.packageName);
                    myAppInfo.setInternalPath(
                            Constants.INTERNAL_DATA_PATH
                                    + packageInfo.packageName);
                    myAppInfo.setSystemProcess(false);
                    myAppInfo.setName(packageInfo.applicationInfo.loadLabel(packageManager).toString());
                    list.add(myAppInfo);//添加到应用信息集合
                    if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                        AppInfo myAppInfoNoSystem = new AppInfo();
                        myAppInfoNoSystem.setPackageName(packageInfo.packageName);
                        myAppInfoNoSystem.setApplicationInfo(packageInfo.applicationInfo);
                        myAppInfoNoSystem.setExternalPath(
                                Constants.EXTERNAL_DATA_PATH
                                        + packageInfo.packageName);
                        myAppInfoNoSystem.setInternalPath(
                                Constants.INTERNAL_DATA_PATH
                                        + packageInfo.packageName);
                        myAppInfoNoSystem.setSystemProcess(false);
                        myAppInfoNoSystem.setName(packageInfo.applicationInfo.loadLabel(packageManager).toString());
                        listNoSystem.add(myAppInfoNoSystem);//添加到应用信息集合
                    }
                }
            }
            // Both keys are put only after the loop finishes. An exception inside the loop
            // therefore returns an empty map, and get() on either key then yields null.
            arrayMap.put("install_app_key", list);
            arrayMap.put("no_system_app_key", listNoSystem);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return arrayMap;
    }

    /**
     * Runs "getprop <name>" as a child process and returns the first line of its standard output.
     * An IOException from starting the process or from reading returns null. readLine also returns
     * null when the command prints nothing.
     */
    public static String getSystemProperty(String propName) {
        String line;
        BufferedReader reader = null;
        try {
            Process p = Runtime.getRuntime().exec("getprop " + propName);
            reader = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
            line = reader.readLine();
            return line;
        } catch (IOException ex) {
            return null;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    //ignore
                }
            }
        }
    }

    /**
     * Resolve the component for the specify package.
     *
     * @param context       context
     * @param packageName   the name of the package
     * @param componentName the name of the component
     * @return whether at least one activity resolves the component
     */
    public static boolean canResolveComponent(Context context, String packageName, String componentName) {
        // Builds an explicit intent for packageName/componentName and asks PackageManager for
        // matching activities. The method is true only when the returned list is non-empty.
        Intent intent = new Intent();
        ComponentName component = new ComponentName(packageName, componentName);
        intent.setComponent(component);
        List<ResolveInfo> resolveInfos = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return resolveInfos.size() > 0;
    }

    public static Long getMiuiVersionTime() {
        String miuiOs = "";
        String manufacturer = Build.MANUFACTURER;
        if (!TextUtils.isEmpty(manufacturer) && manufacturer.equals("")) {
            miuiOs = getSystemProperty("ro.miui.version.code_time");
        }
        // An empty value, or one that Long cannot parse, gives 0L. Callers cannot tell a missing
        // property from a parse failure.
        if (!ObjectUtils.isEmpty(miuiOs)) {
            try {
                return Long.valueOf(miuiOs);
            } catch (NumberFormatException e) {
                return 0L;
            }
        }
        return 0L;
    }

    /**
     * 获取设备号
     *
     * @return 设备号
     */
    public static String getDeviceId(Context context) {
        // A null context falls back to getDefaultDeviceId, which passes BaseApp's context to the
        // same DeviceUtil.getDeviceId call.
        if (context == null) {
            return getDefaultDeviceId();
        }
        return DeviceUtil.getDeviceId(context);
    }

    /**
     * Scans the full installed-package list on every call. It lowercases each installed name with
     * Locale.ENGLISH but does not lowercase the argument, so the argument must already be
     * lowercase: "com.Example.app" never matches. A null PackageManager returns false.
     */
    public static boolean isPackageInstalled(String packageName) {
        PackageManager pm = BaseApp.getInstance().getContext().getApplicationContext().getPackageManager();
        if (null == pm) {
            return false;
        }
        List<PackageInfo> lst = pm.getInstalledPackages(0);
        for (PackageInfo i : lst) {
            if (packageName.equals(i.packageName.toLowerCase(Locale.ENGLISH))) {
                return true;
            }
        }
        return false;
    }



    /**
     * 获取操作系统版本
     *
     * @return
     */
    public static String getOsVersion() {
        return android.os.Build.VERSION.RELEASE;
    }

    /**
     * 获取手机品牌和型号
     *
     * @return
     */
    public static String getBrandAndModel() {
        // Joins brand and model with a slash, so brand "acme" and model "X1" give "acme/X1". A
        // null Build field contributes an empty part, giving for example "acme/".
        return DeviceUtils.getBrand() + "/" + DeviceUtils.getModel();
    }

    /**
     * 获取已用内存
     *
     * @param context
     * @return
     */
    public static String getUsedRamText(Context context) {
        // Used RAM is total minus available, but the total comes from getTotalRamGb already
        // rounded up to whole GiB. For example, a 7.45 GiB total counts as 8; with 3.25 GiB
        // available the difference is 4.75, which DecimalFormat's HALF_EVEN rounding turns into
        // "4.8". Locale.ENGLISH symbols keep the decimal separator a dot whatever the device
        // locale.
        DecimalFormat df = new DecimalFormat("0.0",
                new DecimalFormatSymbols(Locale.ENGLISH));
        return df.format(getTotalRamGb() - getAvailRamGb(context)) + "";
    }

    public static String getDefaultDeviceId() {
        return DeviceUtil.getDeviceId(BaseApp.getInstance().getContext());
    }

    /**
     * 获取总内存
     *
     * @param context
     * @return
     */
    public static String getTotalRamText(Context context) {
        // getTotalRamGb returns a whole number, so this text always ends in ".0"; for example, 8
        // gives "8.0".
        DecimalFormat df = new DecimalFormat("0.0",
                new DecimalFormatSymbols(Locale.ENGLISH));
        return df.format(getTotalRamGb()) + "";
    }

    /**
     * Available memory from ActivityManager, converted to GiB with its fraction kept, unlike the
     * rounded-up total.
     */
    public static double getAvailRamGb(Context context) {
        return bytesToGb(getAvailRamBytes(context));
    }

    /**
     * 获取手机品牌
     */
    public static String getBrand() {
        // Returns an empty string, never null, when Build.BRAND is null, and otherwise the trimmed
        // brand. Every is*Device check lowercases this value.
        String str = "";
        if (Build.BRAND != null) {
            str = Build.BRAND.trim().replaceAll("", "");
        }
        return str;
    }

    /**
     * @return the number of bytes
     */

    public static long getAvailRamBytes(Context context) {
        // availMem is in bytes. The context must be non-null because its system service is used
        // directly.
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(memoryInfo);
        return memoryInfo.availMem;
    }

    /**
     * 获取手机型号
     */
    public static String getModel() {
        // Handles Build.MODEL the same way getBrand handles the brand: null becomes an empty
        // string.
        String model = Build.MODEL;
        if (model != null) {
            model = model.trim().replaceAll("", "");
        } else {
            model = "";
        }
        return model;
    }

    ////// 当前可用内存RAM
    public static long getFreeRamSize(Context context) {
        // Returns the same availMem figure that getAvailRamBytes returns.
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        long availableRamSize = mi.availMem;
        L.d("RamSize : FreeRamSize >> " + availableRamSize);
        return availableRamSize;
    }

    public static int getScreenWidth(Context context) {
        // A null context falls back to Resources.getSystem(), so callers without a context still
        // get a value.
        final Resources resources = context == null ? Resources.getSystem() : context.getResources();
        return resources.getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        final Resources resources = context == null ? Resources.getSystem() : context.getResources();
        return resources.getDisplayMetrics().heightPixels;
    }

    /**
     * 屏幕分辨率
     */
    public static String getScreenResolution() {
        // Formats the size as width*height in pixels, for example "1080*2400", always taken from
        // system resources.
        return Resources.getSystem().getDisplayMetrics().widthPixels + "*" + Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    /**
     * Density in dots per inch from the system display metrics, for example 480.
     */
    public static int getScreenDensityDpi() {
        return Resources.getSystem().getDisplayMetrics().densityDpi;
    }

    /**
     * Gives the rounded-up whole GiB as plain text, for example "8", without the ".0" that
     * getTotalRamText adds.
     */
    public static String getTotalRamGbText() {
        return getTotalRamGb() + "";
    }

    /**
     * Reads only the first line of /proc/meminfo, expected as "MemTotal: <n> kB", splits it on
     * whitespace and takes token 1. Any failure, including a missing file or too few tokens, is
     * caught and leaves the total null, so the result is 0.
     */
    @SuppressWarnings("WeakerAccess")
    public static long getTotalRamGb() {
        String mTotal = null;
        try {
            FileReader fstream = new FileReader("/proc/meminfo");
            BufferedReader in = new BufferedReader(fstream, 8192);
            String line = in.readLine();
            String[] temp = line.split("\\s+");
            mTotal = temp[1];
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Dividing kB by 1024 twice gives GiB, which is then rounded up: 7812500 kB / 1048576 =
        // 7.45, returned as 8.
        long result = mTotal != null
                ? (long) Math.ceil(new Float(Float.valueOf(mTotal) / 1024.0f / 1024.0f).doubleValue())
                : 0L;
        return result;
    }

    /**
     * @return RAM总数 byte
     */
    public static float getTotalRamBytes() {
        // Parses the same MemTotal field as getTotalRamGb and multiplies the kB value by 1024 to
        // get bytes, so 7812500 kB gives 8.0E9. Any exception returns 0. The result is a float,
        // and float values between 2^32 and 2^33 are spaced 512 apart, so large byte counts are
        // approximate.
        String mTotal = null;
        try {
            FileReader fstream = new FileReader("/proc/meminfo");
            BufferedReader in = new BufferedReader(fstream, 8192);
            mTotal = in.readLine();
            String[] temp = mTotal.split("\\s+");
            mTotal = temp[1];
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
        float totalRamSize = mTotal != null ? Float.valueOf(mTotal) * 1024 : 0;
        L.d("RamSize : TotalRamSize >> " + totalRamSize);
        return totalRamSize;
    }

    /**
     * 获取CPU信息
     */
    public static String getCpuModel() {
        // Reads only the first line of /proc/cpuinfo. A missing or unreadable file returns an
        // empty string.
        try {
            FileReader fr = new FileReader("/proc/cpuinfo");
            BufferedReader br = new BufferedReader(fr);
            String text = br.readLine();
            String[] array = text.split("", 2);
            for (int i = 0; i < array.length; i++) {
            }
            return array[1];
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 判断品牌是否包含指定关键字
     *
     * @return
     */
    public static boolean isMatchedBrandDevice() {
        if (getBrand().trim().toLowerCase().contains("")) {
            return true;
        }
        return false;
    }

    /**
     * 判断是否是荣耀手机
     *
     * @return
     */
    public static boolean isHonorDevice() {
        if (getBrand().trim().toLowerCase().contains("") || getBrand().trim().toLowerCase().contains("honor")) {
            return true;
        }
        return false;
    }

    /**
     * Brand checks lowercase the trimmed brand and test for a substring. So "HUAWEI" matches, and
     * so does any brand that contains the keyword.
     */
    public static boolean isHuaweiDevice() {
        return getBrand().trim().toLowerCase().contains("huawei");
    }

    public static boolean isXiaomiDevice() {
        return getBrand().trim().toLowerCase().contains("xiaomi");
    }

    /**
     * 判断是否是oppo手机
     *
     * @return
     */
    public static boolean isOppoDevice() {
        if (getBrand().trim().toLowerCase().contains("oppo")) {
            return true;
        }
        return false;
    }

    /**
     * 判断是否是samsung手机
     *
     * @return
     */
    public static boolean isSamsungDevice() {
        L.d("isSamSungDevice  :" + getBrand().trim().toLowerCase());
        if (getBrand().trim().toLowerCase().contains("samsung")) {
            return true;
        }
        return false;
    }

    /**
     * 判断是否是vivo手机
     *
     * @return
     */
    public static boolean isVivoDevice() {
        L.d("isVivoDevice  :" + getBrand().trim().toLowerCase());
        if (getBrand().trim().toLowerCase().contains("vivo")) {
            return true;
        }
        return false;
    }


    /**
     * The setting defaults to 0 when it is absent, and any positive value counts as enabled.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static boolean isAdbEnabled() {
        return Settings.Secure.getInt(Utils.getContext().getContentResolver(), Settings.Global.ADB_ENABLED, 0) > 0;
    }

    /**
     * Chooses a check by SDK level. Below KITKAT it always returns true. From KITKAT until M it
     * reaches AppOpsManager.checkOp through reflection. From M on it calls checkOpNoThrow
     * directly.
     */
    public static boolean canDrawOverlays(Context context) {
        L.d("Build.VERSION.SDK_INT = " + Build.VERSION.SDK_INT);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            L.d("Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT");
            return true;
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            try {
                L.d("Build.VERSION.SDK_INT < Build.VERSION_CODES.M");
                // Reflection reads the APP_OPS_SERVICE constant and the MODE_ALLOWED value at run
                // time. Any failure along the way, such as a missing field or method, is caught
                // and reported as false.
                Class clz = Class.forName("android.content.Context");
                Field field = clz.getDeclaredField("APP_OPS_SERVICE");
                field.setAccessible(true);
                Object obj = field.get(clz);
                // If the constant is not a String it cannot serve as a service name, so the check
                // reports false.
                if (!(obj instanceof String)) {
                    return false;
                }
                String str = (String) obj;
                obj = clz.getMethod("getSystemService", String.class).invoke(context, str);
                Class cls = Class.forName("android.app.AppOpsManager");
                Field field2 = cls.getDeclaredField("MODE_ALLOWED");
                field2.setAccessible(true);
                Method checkOpMethod = cls.getMethod("checkOp", int.class, int.class, String.class);
                // Outside a binder call, Binder.getCallingUid returns this process's own uid, so
                // this checks the app itself.
                Integer result = (Integer) checkOpMethod.invoke(obj, 24, Binder.getCallingUid(),
                        context.getPackageName());
                return result == field2.getInt(cls);
            } catch (Exception e) {
                return false;
            }
        } else {
            if (Build.VERSION.SDK_INT >= 23) {
                // A null AppOpsManager means the check cannot run, so it reports false.
                AppOpsManager appOpsMgr = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
                if (appOpsMgr == null) {
                    return false;
                }
                // checkOpNoThrow returns a mode instead of throwing. Only MODE_ALLOWED counts, so
                // MODE_IGNORED, MODE_ERRORED and MODE_DEFAULT all give false.
                int mode = appOpsMgr.checkOpNoThrow("android:system_alert_window", android.os.Process.myUid(),
                        context.getPackageName());
                return mode == AppOpsManager.MODE_ALLOWED;
            } else {
                return Settings.canDrawOverlays(context);
            }
        }
    }

}
