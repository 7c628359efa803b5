/*
 * A floating button at the right edge that toggles one of three FloatWindow permission panels when
 * tapped. The init block sizes and places the window after the base class has been built. The
 * click handler reads mode at tap time to choose which panel to show or dismiss.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.widget

import android.content.Context
import android.view.Gravity
import android.widget.ImageView
import com.torteren.cleaner.phonebooster.master.cleaner.R
import com.torteren.cleaner.phonebooster.master.cleaner.utils.event.UpEventUtil
import com.pelrivik.android.base.BaseFloatView

class GuideFloatView(context: Context?, var mode: Int) : BaseFloatView(context) {

    private fun initLayoutParams() {
        this.windowParams.flags = 8
        this.windowParams.gravity = Gravity.END or Gravity.CENTER_VERTICAL
        val layoutParams = this.windowParams
        val mContext = context
        layoutParams.height =
            mContext.resources.getDimensionPixelOffset(R.dimen.height_guide_permission_float)
        layoutParams.width =
            mContext.resources.getDimensionPixelOffset(R.dimen.width_guide_permission_float)
        // Offsets the window by -200 pixels on the y axis from the position its gravity gives.
        this.windowParams.y = -200

    }

    override fun getLayoutResourceId(): Int = R.layout.view_guide_float

    override fun initView() {
        super.initView()
        findViewById<ImageView>(R.id.ivFloat).setOnClickListener {
            // Every tap logs a page event with FloatWindow's source tag before mode is checked. A
            // mode other than 0, 1 or 2 does nothing more than this.
            UpEventUtil.onPageEvent(FloatWindow.getSourceTag(), context)
            if (mode == 0) {
                // Only pop types 601, 602 and 603 log an extra click event; any other type logs
                // none.
                when (FloatWindow.getPopType()) {
                    601 -> UpEventUtil.logEvent(
                        "PhoneBoost_PermissionApplication1_Light_Click"
                    )
                    602 -> UpEventUtil.logEvent(
                        "CPUCool_Permissionapplication_Light_Click"
                    )
                    603 -> UpEventUtil.logEvent(
                        "Battry_Permissionapplication_Light_Click"
                    )
                }
                // Each mode toggles its panel: a panel that is showing is dismissed, otherwise it
                // is shown.
                if (FloatWindow.isPermissionViewShowing()) {
                    FloatWindow
                        .dismissPermissionView(context, true)
                } else {
                    FloatWindow.showPermissionView(context)
                }
            } else if (mode == 1) {
                if (FloatWindow.isPermissionViewBackPopShowing()) {
                    FloatWindow
                        .dismissPermissionViewBackPop(context, true)
                } else {
                    FloatWindow.showPermissionViewBackPop(context)
                }
            } else if (mode == 2) {
                if (FloatWindow.isOtherAutoStartPermissionViewShowing()) {
                    FloatWindow
                        .dismissOtherAutoStartPermissionView(context, true)
                } else {
                    FloatWindow.showOtherAutoStartPermissionView(context)
                }
            }
        }
    }

    override fun initData() {
    }

    companion object {}

    init {
        initLayoutParams()

    }
}
