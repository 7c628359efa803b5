/*
 * Shows a confirmation dialog about a background permission, and hands its three actions to the
 * caller through the click lambdas. The message is built by putting a second string resource into
 * the %s slot of a template string, then coloring the inserted part. Views are looked up through
 * the fragment's own view, so the setup methods only work once that view exists.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.ui.dialog

import android.content.DialogInterface
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.R

import com.torteren.cleaner.phonebooster.master.cleaner.ui.base.BaseDialog

class PermissionUserConfirmDialog : BaseDialog() {

    /**
     * Each callback defaults to a no-op, so a caller may set only the ones it needs.
     */
    var closeClick:()->Unit = {}
    var confirmClick:()->Unit = {}
    var notSureClick:()->Unit = {}

    override fun getLayoutResId() = R.layout.dialog_permission_user_confirm


    override fun initViews() {

    }

    override fun loadData() {
        findViewById<TextView>(com.torteren.cleaner.phonebooster.master.cleaner.R.id.btnNotSure).setOnClickListener {
            notSureClick()
        }
        findViewById<TextView>(com.torteren.cleaner.phonebooster.master.cleaner.R.id.btnConfirm).setOnClickListener {
            confirmClick()
        }
        // Closing reports an event and dismisses before it calls closeClick; the other two buttons
        // leave dismissal to their callbacks.
        findViewById<ImageView>(com.torteren.cleaner.phonebooster.master.cleaner.R.id.ivClose).setOnClickListener {
            reportEvent("PhoneBoost_PermissionApplication4_CheckDialog_Close_Click")
            dismiss()
            closeClick()
        }

    }

    override fun bindViewEvents(view: View) {
        val content = context?.getString(com.belmenix.android.battery.R.string.Houtai_PermissionCheckDialoge_Content1)
        val birdString = context?.getString(com.belmenix.android.battery.R.string.PhoneBoost_HouTaiPermission)
        // This index is found in the template before replacement, and it is also where the
        // inserted text starts in finalContent; for example, %s at 6 with an inserted length of 4
        // gives a span from 5 to 11.
        val endIndex = content?.indexOf("%s")
        val finalContent = content!!.replace("%s",birdString!!)
        var spannableStr = SpannableString(finalContent)
        val strColor = ForegroundColorSpan(context!!.resources.getColor(R.color.color_permission_highlight))
        // the highlighted range also covers one character on each side of the inserted text
        spannableStr.setSpan(strColor,endIndex!! -1,endIndex+ birdString!!.length+1,33)
        val tvConfirm = findViewById<TextView>(com.torteren.cleaner.phonebooster.master.cleaner.R.id.tvConfirmDesc)
        tvConfirm.text = spannableStr
    }

    private fun <T : View> findViewById(id: Int): T = requireView().findViewById<T>(id)!!

    override fun onKey(dialog: DialogInterface, keyCode: Int, event: KeyEvent): Boolean {
        return false
    }


}
