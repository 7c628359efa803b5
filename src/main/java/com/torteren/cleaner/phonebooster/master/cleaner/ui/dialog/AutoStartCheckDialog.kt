/*
 * Shows a one-button prompt and reports a show event from initViews. Its button label depends on a
 * stored boolean flag. A click on the button reports a click event, runs the callback given to
 * setContinueClick and closes the dialog. Call setContinueClick before the user can tap; otherwise
 * the click only closes the dialog.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.ui.dialog

import android.content.DialogInterface
import android.view.KeyEvent
import android.view.View
import android.widget.TextView

import androidx.appcompat.R

import com.torteren.cleaner.phonebooster.master.cleaner.ui.base.BaseDialog
import com.pelrivik.android.base.utils.SPHelper

class AutoStartCheckDialog : BaseDialog() {

    /**
     * Starts as an empty lambda, so a tap before setContinueClick is called still closes the
     * dialog without error.
     */
    private var continueClick: (() -> Unit) = {}

    fun setContinueClick(onContinue: () -> Unit) {
        continueClick = onContinue
    }

    override fun getLayoutResId(): Int {
        return R.layout.dialog_auto_start_check
    }

    override fun initViews() {
        reportEvent("Home_AutoStart_Dialog_Show")
    }

    override fun loadData() {

        getView()!!.findViewById<TextView>(com.torteren.cleaner.phonebooster.master.cleaner.R.id.btn_permission)?.setOnClickListener {
            reportEvent("Home_AutoStart_Dialog_View_Click")
            // dispatchDismiss only returns the stored lambda, and the trailing () invokes it; the
            // caller's action runs before dismiss is requested.
            dispatchDismiss()()
            dismiss()
        }
    }

    fun dispatchDismiss(): (() -> Unit) {
        return continueClick
    }

    // The button text depends on whether background auto start is already allowed
    override fun bindViewEvents(view: View) {
        // A missing key reads as false, so on a first run the label is the permission-open string.
        if (SPHelper.getInstance().getBoolean("background_auto_start_is_allowed", false)) {
            getView()!!.findViewById<TextView>(com.torteren.cleaner.phonebooster.master.cleaner.R.id.btn_permission)?.text =
                getString(com.belmenix.android.battery.R.string.Feedback_content3)
        } else {
            getView()!!.findViewById<TextView>(com.torteren.cleaner.phonebooster.master.cleaner.R.id.btn_permission)?.text =
                getString(com.belmenix.android.battery.R.string.Permissionmanagement_PermissionOpen)
        }
    }

    /**
     * Returning false lets every key event, back included, go on to the default handling.
     */
    override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
        return false
    }
}
