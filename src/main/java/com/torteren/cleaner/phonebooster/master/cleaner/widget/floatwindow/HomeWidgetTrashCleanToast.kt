/*
 * Floating toast view that shows the home widget trash-clean layout without taking focus, with the
 * navigation bar hidden.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.widget.floatwindow

import android.content.Context
import android.view.View
import android.view.WindowManager
import com.torteren.cleaner.phonebooster.master.R
import com.pelrivik.android.base.BaseFloatView

class HomeWidgetTrashCleanToast(context: Context) : BaseFloatView(context) {

    init {
        // Plain assignment replaces any flags set earlier on windowParams, so key input stays with
        // the window underneath.
        windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
        windowParams.systemUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
    }

    override fun getLayoutResourceId(): Int {
        return R.layout.toast_home_trash_clean_view
    }

    /**
     * Nothing is bound, so the layout shows exactly as inflated.
     */
    override fun initView() {
    }
}
