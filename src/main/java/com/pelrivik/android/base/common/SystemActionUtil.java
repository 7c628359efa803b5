/*
 * Opens the system settings page of an installed app for a given package name.
 */
package com.pelrivik.android.base.common;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * System settings intents.
 */
public final class SystemActionUtil {

    private SystemActionUtil() {
    }

    /** The system page of an installed app. */
    public static void openAppDetails(Context context, String packageName) {
        // The data is a "package:" URI that names the app.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", packageName, null));
        // Only an Activity can start an activity without NEW_TASK; any other context needs the
        // flag or the start fails.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
