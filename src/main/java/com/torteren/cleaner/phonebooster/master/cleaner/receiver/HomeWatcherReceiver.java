/*
 * Reacts to the system closing its dialogs, which comes with a reason extra. A home-key press, a
 * recents action or "fs_gesture" dismisses the app's floating permission and guide views, and a
 * home-key press also clears the "first_main" flag. Other reasons and actions are ignored.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.torteren.cleaner.phonebooster.master.cleaner.widget.FloatWindow;
import com.pelrivik.android.base.utils.CommonUtil;
import com.pelrivik.android.base.utils.DeviceUtils;
import com.pelrivik.android.base.utils.L;
import com.pelrivik.android.base.utils.SPHelper;

/**
 * 监听HOME键事件
 */
public class HomeWatcherReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        L.log("intentAction =" + action);
        if (TextUtils.equals(action, Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
            String reason = intent.getStringExtra("reason");
            L.log("reason =" + reason);
            // Only the home key clears "first_main"; the four dismiss calls are the same as in the
            // recents branch.
            if (TextUtils.equals("homekey", reason)) {
                SPHelper.getInstance().putBoolean("first_main", false);
                FloatWindow.INSTANCE.postDismissPermissionView(context);
                FloatWindow.INSTANCE.dismissPermissionView(context);
                FloatWindow.INSTANCE.dismissGuideFloatView(context);
                FloatWindow.INSTANCE.dismissOtherAutoStartPermissionView(context);
            } else if (TextUtils.equals("recentapps", reason) || TextUtils.equals("fs_gesture", reason)) {
                FloatWindow.INSTANCE.postDismissPermissionView(context);
                FloatWindow.INSTANCE.dismissPermissionView(context);
                FloatWindow.INSTANCE.dismissGuideFloatView(context);
                FloatWindow.INSTANCE.dismissOtherAutoStartPermissionView(context);
                L.log(" RecentappsCommand  recentapps clicked");
                if (CommonUtil.isGuideEnabled() && DeviceUtils.isHuaweiDevice()) {
                }
            }
        }
    }
}
