package com.pelrivik.android.base.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

/**
 * The "display over other apps" permission page for floating windows.
 */
public final class FloatWindowParamManager {

    private FloatWindowParamManager() {
    }

    /** Opens this app's overlay permission page; its result comes back under requestCode. */
    public static void requestFloatWindowPermission(Activity activity, int requestCode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + activity.getPackageName()));
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
