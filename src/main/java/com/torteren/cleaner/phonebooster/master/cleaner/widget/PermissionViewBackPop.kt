/*
 * Works like PermissionView, but with the back-pop layout and height. Its close icon makes a
 * mode-1 copy, which either plays the dismiss animation via FloatWindow or is dismissed directly.
 * The current view is then removed through FloatWindow.dismissPermissionViewBackPop.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.widget

import android.content.Context
import android.widget.ImageView
import com.torteren.cleaner.phonebooster.master.cleaner.R
import com.torteren.cleaner.phonebooster.master.cleaner.utils.isRestrictedRom

class PermissionViewBackPop(context: Context?, mode: Int) : PermissionViewBase(context, mode) {
    override fun getLayoutHeight(): Int {
        return context.resources.getDimensionPixelOffset(R.dimen.height_permission_back_pop)
    }

    override fun getLayoutResourceId(): Int {
        return R.layout.view_permission_back_pop
    }

    override fun show() {
        super.show()
        findViewById<ImageView>(R.id.ivClosePermission).setOnClickListener {
            closeWithAnimation()
        }
    }

    /**
     * On restricted ROMs the copy stays registered with FloatWindow until its animation ends;
     * otherwise it is dismissed at once. In both cases this view is removed afterwards.
     */
    fun closeWithAnimation() {
        val permissionViewBackPop = PermissionViewBackPop(context, 1)
        if (isRestrictedRom()) {
            FloatWindow.setPermissionViewBase(permissionViewBackPop)
            permissionViewBackPop.playDismissAnimation()
        } else permissionViewBackPop.dismiss()
        FloatWindow.dismissPermissionViewBackPop(context, true)
    }
}
