/*
 * Shows an editable field seeded with the constructor's value. On confirm, text of three or more
 * characters goes to confirmClick, is saved as an Int under "user_capacity" through SPHelper, and
 * the dialog closes. Callers must assign confirmClick, since onPrepare dismisses any instance that
 * lacks it. Cancel just closes, and onKey returning false leaves key events unconsumed by this
 * dialog.
 */
package com.belmenix.android.battery.ui.dialog

import android.content.DialogInterface
import android.view.KeyEvent
import android.view.View

import com.belmenix.android.battery.R
import com.pelrivik.android.base.BaseDialog
import com.pelrivik.android.base.utils.SPHelper
import kotlinx.android.synthetic.main.dialog_capacity.*

class CapacityDialog(value: String = "") : BaseDialog() {
    private var initialValue: String = ""

    init {
        initialValue = value
    }

    override fun initListener() {

    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_capacity
    }

    override fun initData() {
        dialog_edit.setText(initialValue)
        // Puts the cursor after the last character, so typing extends the prefilled value rather
        // than starting before it.
        dialog_edit.setSelection(dialog_edit.text.length)
        btnConfirm.setOnClickListener {
            // 空值或少于三位数时不处理
            if (dialog_edit.text.isEmpty() || dialog_edit.text.length == 2 || dialog_edit.text.length == 1) {
                return@setOnClickListener
            } else {
                confirmClick.invoke(dialog_edit.text.toString())
                // The callback sees the raw text before the value is stored, so both get the same
                // digits.
                SPHelper.getInstance().putInt("user_capacity", dialog_edit.text.toString().toInt())
                dismiss()
            }
        }

        btnCancel.setOnClickListener {
            dismiss()
        }

    }


    override fun initView(view: View?) {

    }

    lateinit var confirmClick: (String) -> Unit

    // A copy the system restores when its screen is recreated has no callback, so it closes.
    override fun onPrepare() {
        if (!::confirmClick.isInitialized) dismissAllowingStateLoss()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
        return false
    }
}
