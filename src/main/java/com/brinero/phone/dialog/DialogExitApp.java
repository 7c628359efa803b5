/*
 * Builds the exit prompt as an AlertDialog and shows it, storing it in CleanMasterAds.mDialog so
 * other code can close it.
 */
package com.brinero.phone.dialog;

import android.app.Activity;
import android.app.AlertDialog;

import com.brinero.phone.CleanMasterAds;
import com.brinero.phone.R;

/**
 * Asks before leaving: "Exit" finishes the activity, "Stay" closes the dialog.
 */
public class DialogExitApp {
    private final Activity activity;

    public DialogExitApp(Activity activity) {
        this.activity = activity;
    }

    public void show() {
        // Each show() overwrites the stored reference without dismissing a dialog shown earlier.
        CleanMasterAds.mDialog = new AlertDialog.Builder(activity)
                .setMessage(R.string.exit_app_message)
                .setPositiveButton(R.string.exit_app_yes, (dialog, which) -> activity.finish())
                .setNegativeButton(R.string.exit_app_no, (dialog, which) -> dialog.dismiss())
                .show();
    }
}
