// Stand-in for AndroidUtilCode's PermissionUtils (com.blankj:utilcode, not served): the one member the app calls.
package com.blankj.utilcode.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.pelrivik.android.base.BaseApp;

public final class PermissionUtils {

    private PermissionUtils() {
    }

    /** Opens this app's page in the system settings. */
    public static void launchAppDetailsSettings() {
        Context context = BaseApp.getInstance().getContext();
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + context.getPackageName()));
        context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
