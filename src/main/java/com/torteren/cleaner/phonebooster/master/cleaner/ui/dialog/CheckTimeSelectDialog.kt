/*
 * Offers three time choices and shows the currently stored choice. Tapping a choice passes its
 * shown text and its index, 0 to 2, to confirmClick, then closes the dialog. Tapping the root
 * layout closes it without calling back. The autoClean constructor flag picks which of two
 * preference keys supplies the current value; both keys default to "18:00-21:00". confirmClick is
 * lateinit, so it must be assigned before the dialog is shown; onPrepare closes any instance where
 * it is still unset.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.ui.dialog

import android.content.DialogInterface
import android.view.KeyEvent
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import com.torteren.cleaner.phonebooster.master.cleaner.R
import com.pelrivik.android.base.BaseDialog
import com.pelrivik.android.base.utils.SPHelper

class CheckTimeSelectDialog(private val autoClean: Boolean = false) : BaseDialog() {

    /**
     * Receives the label as shown plus the choice's position; calling it while unassigned throws
     * UninitializedPropertyAccessException.
     */
    lateinit var confirmClick: (String, Int) -> Unit

    // The system restores a shown dialog through the no-argument constructor when its screen is
    // recreated; that copy has no callback, so it closes and the screen's button opens a new one.
    override fun onPrepare() {
        if (!::confirmClick.isInitialized) dismissAllowingStateLoss()
    }

    override fun getThemeRes(): Int {
        return androidx.appcompat.R.layout.dialog_check_time_select
    }


    override fun bindListeners(view: View) {
        this.view!!.findViewById<TextView>(R.id.time1)?.setOnClickListener {
            // The index follows the view order, time1 → 0, time2 → 1, time3 → 2, so callers can
            // switch on the index rather than on the text.
            confirmClick(this.view!!.findViewById<TextView>(R.id.time1)?.text.toString(),0)
            dismiss()
        }
        this.view!!.findViewById<TextView>(R.id.time2)?.setOnClickListener {
            confirmClick(this.view!!.findViewById<TextView>(R.id.time2)?.text.toString(),1)
            dismiss()
        }
        this.view!!.findViewById<TextView>(R.id.time3)?.setOnClickListener {
            confirmClick(this.view!!.findViewById<TextView>(R.id.time3)?.text.toString(),2)
            dismiss()
        }
        // Tapping outside the three choices closes the dialog without calling confirmClick,
        // leaving the stored time unchanged.
        this.view!!.findViewById<RelativeLayout>(R.id.layout_root)?.setOnClickListener {
            dismiss()

        }


    }

    override fun initData() {

    }

    override fun showCurrentTime() {
        // For example, autoClean = true with nothing saved under "auto_clean_time" shows
        // "18:00-21:00".
        if(autoClean) {
            view!!.findViewById<TextView>(R.id.tvCurrent)?.text =
                SPHelper.getInstance().getString("auto_clean_time", "18:00-21:00")
        }else {
            view!!.findViewById<TextView>(R.id.tvCurrent)?.text =
                SPHelper.getInstance().getString("auto_safe_time", "18:00-21:00")

        }

    }

    /**
     * Returning false passes every key event, back included, to the default handling.
     */
    override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
        return false
    }
}
