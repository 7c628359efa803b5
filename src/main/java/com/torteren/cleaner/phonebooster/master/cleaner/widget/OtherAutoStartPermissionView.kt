/*
 * A floating notice about auto-start permission; tapping its button may first open the guide
 * overlay in mode 2, then always asks FloatWindow to dismiss this view.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.widget

import android.content.Context
import android.widget.Button
import com.torteren.cleaner.phonebooster.master.cleaner.R
import com.torteren.cleaner.phonebooster.master.cleaner.utils.isRestrictedRom
import com.pelrivik.android.base.BaseApp
import com.pelrivik.android.base.BaseFloatView

class OtherAutoStartPermissionView @JvmOverloads constructor(context: Context? = BaseApp.getInstance().getAppContext() as Context) :
    BaseFloatView(context) {
    override fun getLayoutResourceId(): Int {
        return R.layout.view_other_auto_start_permission
    }

    override fun show() {
        super.show()
        // The click listener is attached after super.show(), so it is set again on every show
        // call.
        findViewById<Button>(R.id.btn_got).setOnClickListener {
            if (isRestrictedRom()) {
                FloatWindow.showGuideFloatView(BaseApp.getInstance().getAppContext(), 2)
            }
            FloatWindow.dismissOtherAutoStartPermissionView(context, true)
        }
    }

    override fun onCloseRequest() {
        dismiss()
    }
}
