/*
 * Robolectric tests of two ad-related helpers: the remove-ads flag, which stays unset when the
 * dialog's billing flow gets no result data and holds once saved in preferences, and the more-apps
 * dialog, whose show counter cycles 0 to 3 and which appears only at an even count while a listed
 * app is not installed.
 */
package com.brinero.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;

import com.brinero.phone.dialog.DialogRemoveAds;
import com.brinero.phone.more.CountShowMoreApp;
import com.brinero.phone.more.RemotesMoreApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RemoveAdsAndMoreAppsTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void removeAdsStaysUnpaidWithoutBillingAndHoldsOnlyWhenPaid() {
        assertFalse(CleanMasterAds.isBuy(activity, "a"));
        new DialogRemoveAds(activity).show();
        ((AlertDialog) CleanMasterAds.mDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The billing process rejects a result with a null data intent, so the purchase flag stays
        // unset.
        assertFalse(DialogRemoveAds.getBillingProcess().handleActivityResult(1, Activity.RESULT_OK, null));
        assertFalse(CleanMasterAds.isBuy(activity, "a"));

        // Only the stored purchase flag makes isBuy true; the product id passed is the same in
        // both checks.
        PreferencesUtils.setPurchaseRemoveAds(activity, true);
        assertTrue(CleanMasterAds.isBuy(activity, "a"));
    }

    @Test
    public void moreAppsCountCyclesAndTheDialogShowsOnEvenCounts() {
        int[] seen = new int[5];
        // Each read comes before a countToShowDialog call, so the fifth read shows the count
        // wrapped from 3 back to 0.
        for (int i = 0; i < 5; i++) {
            seen[i] = CountShowMoreApp.getCount(activity);
            CountShowMoreApp.countToShowDialog(activity);
        }
        assertEquals("[0, 1, 2, 3, 0]", java.util.Arrays.toString(seen));

        // one app: the list is read from its first entry
        String apps = "{\"apps\":[{\"pkm\":\"com.example.one\",\"title\":\"One\",\"icon\":\"\",\"des\":\"d\",\"cover\":\"\",\"priority\":\"1\"}]}";
        // The more-apps list is read as JSON from the app's own preferences file under MORE_APP,
        // so the test writes it there.
        activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE).edit().putString(CleanMasterAds.MORE_APP, apps).commit();
        CountShowMoreApp.setCount(activity, 1);
        // At the odd count 1 no dialog is shown; showDataMore at count 2 then shows the dialog for
        // the single listed app.
        RemotesMoreApp.showMoreApp(activity);
        assertNull(ShadowDialog.getLatestDialog());
        CountShowMoreApp.setCount(activity, 2);
        RemotesMoreApp.showDataMore(activity);
        assertTrue(RemotesMoreApp.mDialogMoreApp.isShowing());
    }

    @Test
    public void moreAppsWithEveryAppInstalledShowsNoDialog() {
        PackageInfo one = new PackageInfo();
        one.packageName = "com.example.one";
        // The only listed package is installed, so even at count 2 there is nothing to suggest and
        // no dialog appears.
        shadowOf(activity.getPackageManager()).installPackage(one);
        String apps = "{\"apps\":[{\"pkm\":\"com.example.one\",\"title\":\"One\",\"icon\":\"\",\"des\":\"d\",\"cover\":\"\",\"priority\":\"1\"}]}";
        activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE).edit().putString(CleanMasterAds.MORE_APP, apps).commit();
        CountShowMoreApp.setCount(activity, 2);
        RemotesMoreApp.showMoreApp(activity);
        assertNull(ShadowDialog.getLatestDialog());
    }
}
