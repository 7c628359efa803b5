/*
 * Looks up view and layout ids by resource name in the running app's package, checks whether a
 * package is installed, and opens a store page. It also sets a system sans-serif medium typeface
 * on text views and buttons.
 */
package com.brinero.phone;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.widget.Button;
import android.widget.TextView;

/**
 * Helpers of the brinero layer, which finds its resources by name (it is built without the app's
 * R).
 */
public class ToolsAll {
    public static int findViewId(Context context, String idName) {
        // getIdentifier returns 0 when no resource of that name and type exists, so callers must
        // check for 0 before using the id.
        return context.getResources().getIdentifier(idName, "id", context.getPackageName());
    }

    public static int getIdLayout(Context context, String layoutName) {
        return context.getResources().getIdentifier(layoutName, "layout", context.getPackageName());
    }

    public static boolean checkInstalled(String pkg, Activity activity) {
        try {
            // An absent package makes getPackageInfo throw NameNotFoundException, and that
            // exception is the "not installed" answer.
            activity.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Opens the app's store page: the market app when there is one, else the web page.
     */
    public static void launchToMaketAppPro(Context context, String pkg) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg));
        // NEW_TASK lets a non-Activity context, such as a service or the application, start the
        // store activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + pkg));
            web.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(web);
        }
    }

    public static void setFontForTextView(Context context, TextView textView) {
        // The typeface is created from the system family name, so no font file is needed; the
        // context argument plays no part in it.
        textView.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
    }

    public static void setFontForButon(Context context, Button button) {
        button.setTypeface(Typeface.create("sans-serif-medium", Typeface.BOLD));
    }
}
