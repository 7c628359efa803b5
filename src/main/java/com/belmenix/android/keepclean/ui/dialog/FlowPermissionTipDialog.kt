/*
 * Shows a permission tip panel whose panel area and confirm button both run confirmClick, while
 * the close icon dismisses it. Back-key events are not consumed.
 */
package com.belmenix.android.keepclean.ui.dialog

import android.content.DialogInterface
import android.view.KeyEvent
import android.view.View

import androidx.appcompat.R

import com.torteren.cleaner.phonebooster.master.cleaner.ui.base.BaseDialog

import kotlinx.android.synthetic.main.flow_permission_tip_pannel.*

class FlowPermissionTipDialog : BaseDialog() {

    // Callers assign this before showing the dialog; taps have no effect until they do.
    lateinit var confirmClick: () -> Unit

    override fun getLayoutResId(): Int = R.layout.flow_permission_tip_pannel
    override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean = false
    override fun initViews() {}

    override fun loadData() {
        // The isInitialized check makes a tap before assignment do nothing, instead of throwing
        // UninitializedPropertyAccessException.
        vgPannel.setOnClickListener { if (this::confirmClick.isInitialized) confirmClick.invoke() }
        ivClose.setOnClickListener { dismiss() }
        btnConfirm.setOnClickListener { if (this::confirmClick.isInitialized) confirmClick.invoke() }
    }

    override fun bindViewEvents(view: View) {
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
