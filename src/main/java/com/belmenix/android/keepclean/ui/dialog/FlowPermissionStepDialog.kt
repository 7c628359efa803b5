/*
 * Shows the permission-step panel, made of a tip line with the current step number emphasized and
 * rows for the usage and phone-state permissions. Callers highlight or reset those rows by key.
 * Callers set continueClick, which both the panel area and the continue button run, while the
 * close icon only dismisses. Every visual update is queued through vgPannel.post, so it runs on
 * the view's UI thread after the calls already queued there. Back-key events are not consumed.
 */
package com.belmenix.android.keepclean.ui.dialog

import android.content.DialogInterface
import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.KeyEvent
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.torteren.cleaner.phonebooster.master.cleaner.ui.base.BaseDialog
import com.torteren.cleaner.phonebooster.master.cleaner.utils.getAppUsagePermissionLabel
import com.pelrivik.android.base.BaseApp
import com.pelrivik.android.base.R

import kotlinx.android.synthetic.main.flow_permission_step_pannel.*

class FlowPermissionStepDialog : BaseDialog() {

    // Defaults to a no-op, so taps made before a caller assigns it do nothing.
    var continueClick: () -> Unit = {}

    // 记录当前权限步骤索引
    private var stepIndex = 0

    // Opening at step 2 also reports the 3_2 show event.
    override fun bindViewEvents(view: View) { showStepTip(2) }

    override fun getLayoutResId(): Int = R.layout.flow_permission_step_pannel
    override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean = false

    override fun initViews() {
        tvStas.text = getAppUsagePermissionLabel(context)
    }

    override  fun loadData() {
        vgPannel.setOnClickListener { continueClick.invoke() }
        ivClose.setOnClickListener { dismiss() }
        btnContinue.setOnClickListener { continueClick.invoke() }
    }

    // 展示步骤提示（动态注入步骤值）
    fun showStepTip(step: Int) {
        vgPannel.post {
            stepIndex = step
            // step=1: PermissionApplication3_1, step=2: PermissionApplication3_2
            if (step == 1) reportEvent("PhoneBoost_PermissionApplication3_1_Check_Show")
            else if (step == 2) reportEvent("PhoneBoost_PermissionApplication3_2_Check_Show")
            val template = getString(com.belmenix.android.battery.R.string.DataMonitoring_flowmonitoringpermission2)
            val placeholder = "%s"
            // The first %s in the template marks where the step digit goes; if there is none, the
            // tip text is left as it was.
            val startIdx = template.indexOf(placeholder)
            if (startIdx < 0) return@post
            // replace substitutes every %s, but the spans below cover only the position of the
            // first one.
            val content = template.replace(placeholder, step.toString())
            val span = SpannableString(content)
            val numberColor = ContextCompat.getColor(context ?: BaseApp.getInstance().getAppContext(), R.color.t3)
            // Example: the template "Step %s" gives startIdx 5, and step 2 makes the text "Step
            // 2". The range 5..6 then covers exactly the digit, because a one-digit step is one
            // character.
            span.setSpan(ForegroundColorSpan(numberColor), startIdx, startIdx + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            // The same one-character range is also set to the sp16 size, so the digit stands out
            // by both color and size.
            span.setSpan(AbsoluteSizeSpan(context!!.resources.getDimensionPixelSize(R.dimen.sp16)),
                startIdx, startIdx + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            tvStepTip.text = span
        }
    }

    // 高亮权限项（改变 TextView 样式 + CheckBox 选中）
    fun highlightPermission(key: String) {
        // Any key other than PERMISSION_STAS or PERMISSION_PHONE_STATE leaves the rows unchanged.
        vgPannel.post {
            when (key) {
                "PERMISSION_STAS" -> {
                    // Highlighting pairs the bold style with checking the matching box;
                    // resetPermission undoes both for the same key.
                    tvStas.applyHighlightStyle()
                    cbService.isChecked = true
                }
                "PERMISSION_PHONE_STATE" -> {
                    tvPhotoState.applyHighlightStyle()
                    cbPhoneState.isChecked = true
                }
                else -> {}
            }
        }
    }

    // 重置权限项高亮
    fun resetPermission(key: String) {
        vgPannel.post {
            when (key) {
                "PERMISSION_STAS" -> {
                    tvStas.applyNormalStyle()
                    cbService.isChecked = false
                }
                "PERMISSION_PHONE_STATE" -> {
                    tvPhotoState.applyNormalStyle()
                    cbPhoneState.isChecked = false
                }
                else -> {}
            }
        }
    }

    // Highlighted rows use color t1 at 16sp bold, and normal rows use t4 at 14sp regular; the
    // textSize setter takes sp units.
    private fun TextView.applyHighlightStyle() {
        setTextColor(this@FlowPermissionStepDialog.context?.resources?.getColor(R.color.t1)!!)
        textSize = 16f
        typeface = Typeface.defaultFromStyle(Typeface.BOLD)
    }

    private fun TextView.applyNormalStyle() {
        setTextColor(this@FlowPermissionStepDialog.context?.resources?.getColor(R.color.t4)!!)
        textSize = 14f
        typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object
}
