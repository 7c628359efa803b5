// Stand-in for AndPermission 1.x (com.yanzhenjie:permission), which is served only on the old support library.
package com.yanzhenjie.permission;

public interface RationaleListener {

    void showRequestPermissionRationale(int requestCode, Rationale rationale);
}
