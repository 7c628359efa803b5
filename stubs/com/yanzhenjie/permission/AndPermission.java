// Stand-in for AndPermission 1.x (com.yanzhenjie:permission), which is served only on the old support library:
// the members the app uses, on androidx. A request runs through a headless fragment of the activity.
package com.yanzhenjie.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AndPermission {

    private static final int SETTING_REQUEST_CODE = 300;

    public static Request with(Activity activity) {
        return new Request(activity);
    }

    /** True when one of the denied permissions may no longer be asked for (the "never ask again" box). */
    public static boolean hasAlwaysDeniedPermission(Activity activity, List<String> deniedPermissions) {
        for (String permission : deniedPermissions) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                return true;
            }
        }
        return false;
    }

    public static boolean hasAlwaysDeniedPermission(Fragment fragment, List<String> deniedPermissions) {
        for (String permission : deniedPermissions) {
            if (!fragment.shouldShowRequestPermissionRationale(permission)) {
                return true;
            }
        }
        return false;
    }

    public static boolean hasAlwaysDeniedPermission(Context context, List<String> deniedPermissions) {
        return context instanceof Activity && hasAlwaysDeniedPermission((Activity) context, deniedPermissions);
    }

    /**
     * The dialog has a fixed English message and only show(), where the library's SettingDialog
     * also lets the title, message and buttons be set before showing.
     */
    public static SettingDialog defaultSettingDialog(Activity activity) {
        return new SettingDialog(activity, SETTING_REQUEST_CODE);
    }

    public static SettingDialog defaultSettingDialog(Activity activity, int requestCode) {
        return new SettingDialog(activity, requestCode);
    }

    static boolean granted(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static class Request implements Rationale {

        private final Activity activity;
        private int requestCode;
        private String[] permissions = new String[0];
        private RationaleListener rationaleListener;
        private PermissionListener callback;

        Request(Activity activity) {
            this.activity = activity;
        }

        public Request requestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        public Request permission(String... permissions) {
            this.permissions = permissions;
            return this;
        }

        public Request rationale(RationaleListener listener) {
            this.rationaleListener = listener;
            return this;
        }

        public Request callback(PermissionListener callback) {
            this.callback = callback;
            return this;
        }

        /** Reports at once when all are granted; else shows the rationale when one is due, else asks. */
        public void start() {
            List<String> denied = denied();
            if (denied.isEmpty()) {
                deliver();
                return;
            }
            if (rationaleListener != null) {
                for (String permission : denied) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                        rationaleListener.showRequestPermissionRationale(requestCode, this);
                        return;
                    }
                }
            }
            resume();
        }

        @Override
        public void resume() {
            String[] denied = denied().toArray(new String[0]);
            if (activity instanceof FragmentActivity) {
                RequestFragment fragment = new RequestFragment();
                fragment.request = this;
                fragment.pending = denied;
                ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction()
                        .add(fragment, "and_permission").commitAllowingStateLoss();
            } else {
                ActivityCompat.requestPermissions(activity, denied, requestCode);
            }
        }

        @Override
        public void cancel() {
            if (callback != null) {
                callback.onFailed(requestCode, denied());
            }
        }

        private List<String> denied() {
            List<String> denied = new ArrayList<>();
            for (String permission : permissions) {
                if (!granted(activity, permission)) {
                    denied.add(permission);
                }
            }
            return denied;
        }

        void deliver() {
            if (callback == null) {
                return;
            }
            List<String> denied = denied();
            if (denied.isEmpty()) {
                callback.onSucceed(requestCode, Arrays.asList(permissions));
            } else {
                callback.onFailed(requestCode, denied);
            }
        }
    }

    /** Headless fragment that asks for the permissions and hands the answer to its request. */
    public static class RequestFragment extends Fragment {

        Request request;
        String[] pending;

        @Override
        public void onCreate(android.os.Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (request == null) {
                getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            } else {
                requestPermissions(pending, 1);
            }
        }

        @Override
        public void onRequestPermissionsResult(int code, @NonNull String[] permissions, @NonNull int[] results) {
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (request != null) {
                request.deliver();
            }
        }
    }
}
