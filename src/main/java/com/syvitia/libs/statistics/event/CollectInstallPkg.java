package com.syvitia.libs.statistics.event;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.syvitia.libs.base.common.SharedPref;
import com.syvitia.libs.statistics.IGGAgent;

/**
 * Daily device reports: the user-installed packages, and the device's total memory and storage.
 */
public class CollectInstallPkg extends TagEvent {
    private static final long DAY = 24 * 60 * 60 * 1000L;
    private final JsonObject values;

    private CollectInstallPkg(String eventName, JsonObject values) {
        super(eventName);
        this.values = values;
    }

    @Override
    void fill(JsonObject record) {
        for (String key : values.keySet()) {
            record.add(key, values.get(key));
        }
    }

    private static boolean due(Context context, String key) {
        long now = System.currentTimeMillis();
        if (now - SharedPref.getLong(context, key, 0L) < DAY) {
            return false;
        }
        SharedPref.putLong(context, key, now);
        return true;
    }

    public static void reportInstallIfDue(Context context) {
        if (!due(context, "COLLECT_INSTALL_TIME")) {
            return;
        }
        JsonArray packages = new JsonArray();
        for (PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
            if (info.applicationInfo != null && (info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                packages.add(info.packageName);
            }
        }
        JsonObject values = new JsonObject();
        values.add("packages", packages);
        IGGAgent.getInstance().trackEvent(new CollectInstallPkg("install_packages", values));
    }

    public static void reportUsageIfDue(Context context) {
        if (!due(context, "COLLECT_USAGE_TIME")) {
            return;
        }
        JsonObject values = new JsonObject();
        values.addProperty("memory", IGGAgent.getTotalMemory(context));
        values.addProperty("storage", IGGAgent.getTotalStorage(context));
        IGGAgent.getInstance().trackEvent(new CollectInstallPkg("device_usage", values));
    }
}
