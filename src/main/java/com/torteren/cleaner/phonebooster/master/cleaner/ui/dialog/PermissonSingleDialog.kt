/*
 * Shows one permission request with a single go button, configured through the setters before it
 * is shown. The message is either a complete tips text or a template whose %s is replaced by the
 * permission name, with that name colored. The button label and the top picture are optional, and
 * 0 keeps what the layout already has. Tapping the outer layout dismisses the dialog, while the go
 * button only calls confirmClick.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.ui.dialog

import android.content.DialogInterface
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView

import com.torteren.cleaner.phonebooster.master.cleaner.R
import com.torteren.cleaner.phonebooster.master.cleaner.ui.base.BaseDialog

class PermissonSingleDialog: BaseDialog() {


    /**
     * Empty by default; this is the text put in place of %s in the template.
     */
    private var permission = ""
    // string resource id of the message template
    private var messageResId = R.string.permission_single_message
    var confirmClick:()->Unit = {}
    private var permissionTips: CharSequence? = null
    private var buttonTextResId = 0
    private var imageResId = 0

    /** A whole message shown instead of the template. */
    fun setPermissionTips(tips: CharSequence?) {
        permissionTips = tips
    }

    fun setButtonText(resId: Int) {
        buttonTextResId = resId
    }

    /** Picture shown above the message. */
    fun setRes(resId: Int) {
        imageResId = resId
    }

    fun setMessageResId(resId: Int) {
        messageResId = resId
    }

    fun setPermission(permission: String) {
        this.permission = permission
    }

    override fun getLayoutResId(): Int {
        // layout resource id
        return R.layout.dialog_permisson_single
    }

    override fun initViews() {
    }

    override fun loadData() {

        findViewById<Button>(R.id.btnGo).setOnClickListener {
            confirmClick()
        }

        findViewById<RelativeLayout>(R.id.vgWhole).setOnClickListener {
            dismiss()
        }

    }

    override fun bindViewEvents(view: View?) {
        if (buttonTextResId != 0) {
            findViewById<Button>(R.id.btnGo).setText(buttonTextResId)
        }
        if (imageResId != 0) {
            findViewById<TextView>(R.id.tvDesc).setCompoundDrawablesWithIntrinsicBounds(0, imageResId, 0, 0)
        }
        // A tips text wins over the template, so the template, the permission name and the
        // highlighting are all skipped, but the button and picture settings above still apply.
        if (permissionTips != null) {
            findViewById<TextView>(R.id.tvDesc).text = permissionTips
            return
        }
        val message = getString(messageResId)
        // The template is expected to contain %s. This index is both its place in the template and
        // the start of the permission name in finalContent; for example, index 10 with "Camera"
        // gives a span from 10 to 16, exactly the name.
        val startIndex = message.indexOf("%s")
        val finalContent = message.replace("%s",permission!!)
        val spannableStr = SpannableString(finalContent)
        val strColor = ForegroundColorSpan(context!!.resources.getColor(com.pelrivik.android.base.R.color.t3))
        spannableStr.setSpan(strColor,startIndex, permission!!.length+startIndex,33)
        var tvConfirm = findViewById<TextView>(R.id.tvDesc)
        tvConfirm.text = spannableStr

    }

    private fun <T : View> findViewById(id: Int): T = requireView().findViewById<T>(id)!!

    override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
        return false
    }
}
