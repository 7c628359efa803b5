// Stand-in for AndPermission 1.x (com.yanzhenjie:permission), which is served only on the old support library.
package com.yanzhenjie.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Tells the user a permission was denied for good and offers the app's settings page.
 */
public class SettingDialog {

    private final Activity activity;
    private final int requestCode;

    SettingDialog(Activity activity, int requestCode) {
        this.activity = activity;
        this.requestCode = requestCode;
    }

    public void show() {
        new AlertDialog.Builder(activity)
                .setCancelable(false)
                .setTitle(android.R.string.dialog_alert_title)
                .setMessage("A permission was denied. Allow it in the app settings.")
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.fromParts("package", activity.getPackageName(), null));
                    activity.startActivityForResult(intent, requestCode);
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
