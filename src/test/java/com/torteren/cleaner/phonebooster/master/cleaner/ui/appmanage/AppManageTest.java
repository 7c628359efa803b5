/*
 * Tests two pages of AppManageActivity. The first test installs a user app in the shadow package
 * manager, grants usage access and broadcasts PACKAGE_ADDED. It waits in real time until
 * AppInstallReceiver can return the app's info, then polls the app-manager page's adapter until
 * the package shows up. The second test bypasses any scan: it hands one group holding one APK
 * child straight to ApkManageFragment, then checks that a tap on the group row expands it. Both
 * tests find their page by type among the activity's fragments.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.ui.appmanage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AppOpsManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Process;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.torteren.cleaner.phonebooster.master.cleaner.R;
import com.torteren.cleaner.phonebooster.master.cleaner.data.model.ApkInfo;
import com.torteren.cleaner.phonebooster.master.cleaner.data.model.AppInfo;
import com.torteren.cleaner.phonebooster.master.cleaner.data.model.TrashChild;
import com.torteren.cleaner.phonebooster.master.cleaner.data.model.TrashGroup;
import com.torteren.cleaner.phonebooster.master.cleaner.receiver.AppInstallReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;

/** A user app installed on the package manager is listed on the app manager's first page. */
@RunWith(RobolectricTestRunner.class)
public class AppManageTest {

    @Test
    public void installedUserAppIsListed() throws Exception {
        // The PackageInfo and its ApplicationInfo carry the same package name. This is the name
        // the list check matches on.
        PackageInfo pi = new PackageInfo();
        pi.packageName = "com.example.notes";
        pi.applicationInfo = new ApplicationInfo();
        pi.applicationInfo.packageName = pi.packageName;
        pi.applicationInfo.name = "Notes";
        Application app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(app.getPackageManager()).installPackage(pi);
        Shadows.shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE))
                .setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        // The broadcast lets AppInstallReceiver record the new package. idleMainLooper then
        // delivers it.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.notes")));
        ShadowLooper.idleMainLooper();
        // Waits up to 50 × 100 ms of real time for the receiver to hold the app's info before the
        // screen is built.
        for (int i = 0; i < 50 && AppInstallReceiver.getAppInfo("com.example.notes") == null; i++) {
            Thread.sleep(100);
        }

        AppManageActivity activity = Robolectric.buildActivity(AppManageActivity.class).setup().get();
        AppManageFragment page = null;
        // If several pages of this type exist, the last one wins. If there is none, page stays
        // null and requireView fails below.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof AppManageFragment) page = (AppManageFragment) f;
        }
        boolean listed = false;
        // Polls up to 50 rounds, idling the main looper each time, and rescans all adapter data.
        // The |= keeps listed true once the package has been seen.
        for (int i = 0; i < 50 && !listed; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
            RecyclerView list = page.requireView().findViewById(R.id.rv_content);
            BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
            for (Object o : adapter.getData()) {
                listed |= ((AppInfo) o).getPackageName().equals("com.example.notes");
            }
        }
        assertTrue(listed);
    }

    /** The APK page's groups start shut; a tap on one opens it and shows its APK file's row. */
    @Test
    public void apkGroupOpensOnTap() {
        AppManageActivity activity = Robolectric.buildActivity(AppManageActivity.class).setup().get();
        ApkManageFragment page = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof ApkManageFragment) page = (ApkManageFragment) f;
        }
        TrashChild apk = new TrashChild();
        apk.setApkInfo(new ApkInfo());
        TrashGroup group = new TrashGroup();
        group.setChildList(new ArrayList<>(Collections.singletonList(apk)));
        // as the presenter hands over its scan: one group of not-installed APKs
        page.showGroupRange(new ArrayList<>(Collections.singletonList(group)), 0, 1);
        RecyclerView list = page.requireView().findViewById(R.id.recycler_view);
        // One row only: the group starts shut, so its child is hidden.
        assertEquals(1, list.getAdapter().getItemCount());
        // Measuring and laying out creates the view holders, which
        // findViewHolderForAdapterPosition needs. The raw 480 and 800 carry no mode bits, so they
        // act as UNSPECIFIED measure specs.
        list.measure(480, 800);
        list.layout(0, 0, 480, 800);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // After the tap, the group row plus its one APK child gives 2 rows.
        assertEquals(2, list.getAdapter().getItemCount());
    }
}
