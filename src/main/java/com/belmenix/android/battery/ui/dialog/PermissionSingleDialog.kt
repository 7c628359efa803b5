/*
 * Shows a one-button prompt built from messageResId with permission inserted. When the string
 * holds a literal %s, the inserted name is tinted with color t3. Tapping btnGo runs onConfirm and
 * then closes, while tapping vgWhole closes without it. Set messageResId and permission before the
 * view is built, because initView reads them only once.
 */
package com.belmenix.android.battery.ui.dialog

import android.content.DialogInterface
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.KeyEvent
import android.view.View

import androidx.annotation.StringRes
import androidx.core.content.ContextCompat

import com.belmenix.android.battery.R
import com.pelrivik.android.base.BaseApp
import com.pelrivik.android.base.BaseDialog
import kotlinx.android.synthetic.main.dialog_permission_single.*

class PermissionSingleDialog : BaseDialog() {

    @StringRes
    var messageResId = R.string.PhoneBoost_AccessibilityPermission_Dialoge1

    var permission: String = ""

    // 点击确认时回调
    var onConfirm: () -> Unit = {}

    override fun initListener() {

        btnGo.setOnClickListener {
            onConfirm.invoke()
            dismiss()
        }

        vgWhole.setOnClickListener {
            dismiss()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_permission_single
    }

    override fun initData() {

    }

    override fun initView(view: View?) {
        val text = getString(messageResId)
        // Only the first placeholder is tinted. Its start stays at index because replace changes
        // nothing before it: for example, %s at 10 with permission "Camera" tints characters 10 up
        // to 16.
        val index = text.indexOf("%s")
        if (index != -1) {
            val fullContext = text.replace("%s",permission)
            val textSpan = SpannableString(fullContext)
            val end = index + permission.length
            // Uses the application context when the dialog has no context of its own.
            val color = ContextCompat.getColor(context ?: BaseApp.getInstance().getAppContext(), R.color.t3)
            textSpan.setSpan(ForegroundColorSpan(color), index, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            tvDesc.text = textSpan
        } else {
            // With no literal %s, such as a positional %1$s, normal formatting inserts permission
            // without color.
            tvDesc.text = getString(messageResId, permission)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
        return false
    }
}
