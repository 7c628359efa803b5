/*
 * A bottom-anchored permission prompt whose close icon starts the dismiss sequence. Closing builds
 * a fresh full-height copy in mode 1. On restricted ROMs that copy is registered with FloatWindow
 * and plays the fly-away animation from PermissionViewBase. This instance is then dismissed
 * through FloatWindow.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.widget

import android.content.Context
import android.widget.ImageView
import com.torteren.cleaner.phonebooster.master.cleaner.R
import com.torteren.cleaner.phonebooster.master.cleaner.utils.isRestrictedRom

class PermissionView(context: Context?, mode: Int) : PermissionViewBase(context, mode) {
    override fun getLayoutHeight(): Int {
        return context.resources.getDimensionPixelOffset(R.dimen.height_permission_float)
    }

    override fun getLayoutResourceId(): Int {
        return R.layout.view_permission_float
    }

    override fun show() {
        super.show()
        findViewById<ImageView>(R.id.ivClosePermission).setOnClickListener {
            closeWithAnimation()
        }
    }

    /**
     * The animated copy is a new instance, not this one, and mode 1 gives it full screen height in
     * initWindowParams. FloatWindow.dismissPermissionView runs in both branches.
     */
    fun closeWithAnimation() {
        val permissionView = PermissionView(context, 1)
        if (isRestrictedRom()) {
            FloatWindow.setPermissionViewBase(permissionView)
            permissionView.playDismissAnimation()
        } else permissionView.dismiss()
        FloatWindow.dismissPermissionView(context, true)
    }
}
